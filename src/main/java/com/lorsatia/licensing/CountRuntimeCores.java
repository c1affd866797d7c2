/*
 * Prints to standard output the processor count, local host name, network addresses and user name
 * of the running machine. Each value is looked up when the program runs, and a fallback message is
 * printed if a lookup fails.
 */
package com.lorsatia.licensing;

import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.hostid.InternetId;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CountRuntimeCores {

  /**
   * Prints the runtime cores, hostname, IP addresses and user name relevant to licensing.
   */
  public static void main(String[] args) {
    System.out.println();
    System.out.println("LorsaTia Licensing");
    System.out.println("==================");
    System.out.println();
    System.out.println("The following information is relevant to LorsaTia licensing");
    System.out.println();
    System.out.println("Runtime cores: " + Runtime.getRuntime().availableProcessors());
    
    String hostname;
    try {
      hostname = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      hostname = "*Unknown*";
    }
    System.out.println("Current hostname: '" + hostname + "'");
    try {
      InternetId hid = new InternetId();
      HostId[] currentIds = hid.getCurrentHostIds();
      if (currentIds.length == 0) {
        System.out.println("Cannot determine IP address");
      }
      for (HostId id : currentIds) {
        // HostId.toString gives keyword=value, so substring(index+1) keeps only the value. With no
        // '=', index is -1 and the whole string prints.
        int index = id.toString().indexOf('=');
        System.out.println("IP address: " + id.toString().substring(index+1));
      }
    } catch (Exception e){
      System.out.println("Cannot determine IP address");
    }

    System.out.println("Current username: '" + System.getProperty("user.name")+ "'");
    System.out.println();
  }
}
