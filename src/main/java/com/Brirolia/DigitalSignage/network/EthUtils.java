/*
 * Reports and switches wired Ethernet state in two ways. isEthEnabled asks the connectivity
 * service whether the Ethernet network is connected, while isEthConnected runs the netcfg command
 * and looks for an eth0 or eth1 line marked UP. setEthEnabled uses that command-based check to
 * decide whether to run ifconfig to bring both interfaces down or up. StaticConnectionSettings
 * only holds address settings and is not used by the other methods.
 */
package com.Brirolia.DigitalSignage.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class EthUtils {

	/**
	 * Any exception from the lookup, including a null manager, is printed and reported as not
	 * enabled.
	 */
	public static boolean isEthEnabled(Context context) {
		boolean isEthEnabled = false;
		try{
	        ConnectivityManager manager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = manager
	            .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
	        if (info != null
	            && info.getState() == NetworkInfo.State.CONNECTED) {
	        	isEthEnabled = true;
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
		return isEthEnabled;
	}
		
	/**
	 * An inner, non-static class, so each instance needs an enclosing EthUtils; fields start null
	 * and the put methods store values as given without checks.
	 */
	public class StaticConnectionSettings
	                {
	                  private String ip, netmask, gateway, mac, type, dns;
	                  public String
	                  getIp()
	                  {
	                    return ip;
	                  }
	                  public void
	                  putIp(final String io)
	                  {
	                    ip=io;
	                  }
	                  public String
	                  getNetmask()
	                  {
	                    return netmask;
	                  }
	                  public void
	                  putNetmask(final String in)
	                  {
	                    netmask=in;
	                  }
	                  public String
	                  getGateway()
	                  {
	                    return gateway;
	                  }
	                  public void
	                  putGateway(final String ig)
	                  {
	                    gateway=ig;
	                  }
	                  public String
	                  getDns()
	                  {
	                    return dns;
	                  }
	                  public void
	                  putDns(final String id)
	                  {
	                    dns=id;
	                  }                  
	                  public String
	                  getMac()
	                  {
	                    return mac;
	                  }
	                  public void
	                  putMac(final String im)
	                  {
	                    mac=im;
	                  }
	                  public String
	                  getType()
	                  {
	                    return type;
	                  }
	                  public void
	                  putType(final String it)
	                  {
	                    type=it;
	                  }
	                }
	
	public static boolean isEthConnected(){
		boolean isEthOn = false;
		    try {
		        // netcfg is run directly, not through a shell, and its standard output is read
		        // line by line until the process closes it.
		        Process process = Runtime.getRuntime().exec("netcfg");
		        BufferedReader echoReader = new BufferedReader(
		                new InputStreamReader(process.getInputStream()));
		        String line = "";
		        while ((line = echoReader.readLine()) != null) {
		            // Both an interface name and "UP" must appear on the same line, e.g. a line
		            // holding "eth0" and "UP" sets the flag; once set it is never cleared, so one
		            // matching line is enough.
		            if (line.contains("eth0") || line.contains("eth1")) {
		              if(line.contains("UP")) {
		                  isEthOn = true;
		              }
		            } 
		        }
		        echoReader.close();
		        Log.e("OLE","isEthOn: "+ isEthOn);
		    } catch (IOException e) {
		        Log.e("OLE","Runtime Error: "+ e.getMessage());
		        e.printStackTrace();
		        // Failing to start or read the command counts as not connected.
		        return false;
		    }
		    return isEthOn;
	}
	
	public static void setEthEnabled(boolean enalbe){
		try {
	        // Each condition runs netcfg again through isEthConnected, so disabling when already
	        // down or enabling when already up runs nothing. The ifconfig processes are started
	        // but not waited on, so the change may still be under way when this returns.
	        if ( isEthConnected() && !enalbe )
		    {
	            Runtime.getRuntime().exec(new String[]{"ifconfig", "eth0", "down"});
	            Runtime.getRuntime().exec(new String[]{"ifconfig", "eth1", "down"});
	        } else if( !isEthConnected() && enalbe ) {
	            Runtime.getRuntime().exec(new String[]{"ifconfig", "eth0", "up"});
	            Runtime.getRuntime().exec(new String[]{"ifconfig", "eth1", "up"});
	        }
	    } catch (IOException e) {
	        Log.e("OLE","Runtime Error: "+ e.getMessage());
	        e.printStackTrace();
	    }
	}

}
