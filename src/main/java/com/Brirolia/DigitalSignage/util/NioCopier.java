/*
 * Copies one file to another through NIO channels, as the copier used by FileCopy.
 */
package com.Brirolia.DigitalSignage.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class NioCopier implements FileCopy.Copier{
	@Override
	public void copy(File s, File t) throws IOException {
		FileChannel in = (new FileInputStream(s)).getChannel();
		FileChannel out = null;
		try {
			out = (new FileOutputStream(t)).getChannel();
		
			long sizeIn = in.size();
			long bytes = 0l;
			// transferTo may move fewer bytes than asked, so the loop resumes from the running
			// position until the full size is sent.
			while(bytes < sizeIn ){
				bytes += in.transferTo(bytes, sizeIn - bytes, out);
			}
		
		} finally {
			in.close();
			if (out != null) out.close();
		}
	}
	
}
