/*
 * Gathers Wi-Fi diagnostics and reports them through listener callbacks and analytics events.
 * checkDhcpDns reads the DHCP lease from WifiManager, and observeNetworkState passes ping results
 * from the speed-Wi-Fi library to a NetworkStateListener. isCurrentApOpen asks the same library
 * about the current access point's encryption. runDownloadTest runs a timed HTTP download on a
 * background thread through ThreadRunner and feeds the speeds to a SpeedTestListener.
 * getMacAddress chains getLocalIpAddress, an interface lookup and formatMacAddress into one
 * string.
 */
package com.melrilin.punch.wifimaster.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.melnovio.speedwifilibrary.api.AccessPointManager;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.util.PingCallback;
import com.melnovio.speedwifilibrary.wifi.WifiController;
import com.melrilin.punch.app.utils.HostSetting;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

public class NetworkUtils {

	/**
	 * Receives the results of the three network checks; each callback carries whether that check
	 * passed.
	 */
	public interface NetworkCheckListener{
		void onApResult(boolean passed);
		void onDhcpResult(boolean passed);
		void onDnsResult(boolean passed);
	}

	public interface  NetworkStateListener {
		void onStateChanged(int state, float timeMs);
	}

	/**
	 * Receives download speeds in bytes per second: onProgress while the test runs, and onFinished
	 * once when it ends.
	 */
	public interface SpeedTestListener {
		void onProgress(long speed);

		void onFinished(long speed);
	}

	/**
	 * Always reports onDnsResult(true); the DHCP and DNS findings only go to analytics.
	 */
	public static void checkDhcpDns(NetworkCheckListener listener, Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if(dhcpInfo != null){
			// Logs the whole lease when the gateway and the DHCP server addresses differ.
			if(dhcpInfo.gateway != dhcpInfo.serverAddress){
				Analytics.getInstance().logException("NetworkCheck_1", dhcpInfo.toString());
			}
			// Classifies the resolver by the lowest byte of dns1, which in DhcpInfo's integer form
			// is the first octet. 192 or 10 counts as a local resolver, 0 as no DNS, and anything
			// else as public.
			if((dhcpInfo.dns1 & 0xff) == 192 || (dhcpInfo.dns1 & 0xff) == 10){
				Analytics.getInstance().logNetWorkCheck("DNS", "LocalDNS");
		 	} else if((dhcpInfo.dns1 & 0xff) == 0) {
				Analytics.getInstance().logException("NetworkCheck_2", dhcpInfo.toString());
			} else {
				Analytics.getInstance().logNetWorkCheck("DNS", "PublicDNS");
			}
		}else {
			Analytics.getInstance().logException("NetWorkCheck_3", "null DHCPInfo");
		}
		listener.onDnsResult(true);
	}

	/**
	 * Reports the AP check as passed through onApResult; no check runs here.
	 */
	public static void notifyInternetOk(NetworkCheckListener listener){
		listener.onApResult(true);
	}

	public static void notifyCheckStarted(NetworkCheckListener listener){
		// The check-started notice is delivered through the DHCP callback.
		listener.onDhcpResult(true);
	}

	public static void observeNetworkState(final NetworkStateListener listener, Context context){
		// Initializing the Wi-Fi service also registers the ping callback. isCurrentApOpen returns
		// true until SpeedWiFi reports that it is initialized, so this call must come first.
		SpeedWiFi.initWifiService(context, new PingCallback(){
			// State 1 is logged as connected; every state and ping time is passed on to the
			// listener unchanged.
			public void onPingResult(int state, float timeMs) {
				Analytics.getInstance().logNetWorkCheck("networkConnected", (state == 1) + "");
				listener.onStateChanged(state, timeMs);
			}
		});
	}

	/**
	 * Answers whether the encryption check passes: true for an encrypted AP (one the library
	 * does not find open), and when there is no Wi-Fi or no current AP info.
	 */
	public static boolean isCurrentApOpen(){
		if(!SpeedWiFi.isInitialized()){
			return true;
		}else {
			SpeedWiFiAccessPointInfo accessPointInfo = AccessPointManager.getInstance().getAccessPoint();
			if(accessPointInfo != null){
				// isOpenNetwork inspects the AP's capabilities string. The result is negated, so
				// an open network yields false.
				return !WifiController.isOpenNetwork(accessPointInfo.getCapabilities());
			}else {
				Analytics.getInstance().logNetWorkCheck("exception", "getCurrentConnectAP null");
				return true;
			}
		}
	}

	public static void runDownloadTest(final SpeedTestListener listener){
		// The blocking download runs on ThreadRunner, so the listener is called from that worker
		// thread.
		ThreadRunner.execute(new Runnable() {
			public void run() {
				speedTestUrl(HostSetting.resolve("https://download.microsoft.com/download/7/1/7/7179A150-F2D2-4502-9D70-4B59EA148EAA/IE11-Windows6.1-x64-en-us.exe"), listener);
			}
		});
	}

	public static void speedTestUrl(String url, SpeedTestListener listener) {
		measureDownloadSpeed(url, listener);
	}

	public static void measureDownloadSpeed(String url, SpeedTestListener listener) {
		long fileSize = 0;
		long speed = 0;
		try {
			long start = System.currentTimeMillis();
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);

			// The download clock starts once the response stream is open, so connect time is not
			// counted in the speed.
			InputStream is = urlConnection.getInputStream();
			long afterConnect = System.currentTimeMillis();
			// Integer division truncates to whole seconds, so 1999 ms logs as 1.
			long cost1 = (afterConnect - start) / 1000;
			Analytics.getInstance().logNetWorkCheck("connectCost_2", "connect cost: " + cost1);

			byte[] buffer = new byte[256];
			long lastTime = System.currentTimeMillis();
			int len = 0;
			long useTime = 0;
			while ((len = is.read(buffer)) != -1) {
				fileSize += len;
				long now = System.currentTimeMillis();
				useTime = now - afterConnect;
				// A zero elapsed time is raised to 1 ms to avoid division by zero.
				if(useTime == 0){
					useTime++;
				}
				// Speed is in bytes per second: 300000 bytes after 600 ms gives 300000 * 1000 /
				// 600 = 500000.
				speed = (fileSize * 1000 / useTime);

				// Progress is sent at most about once a second, counted from the first read. A
				// test that ends within a second sends no progress.
				if(now - lastTime > 1000){
					listener.onProgress(speed);
					lastTime = now;
				}

				if(useTime > 5000){ // stop measuring after five seconds
					break;
				}
			}
			is.close();
			//update speed
			long totalTime = System.currentTimeMillis() - afterConnect;
			if(totalTime == 0){
				totalTime++;
			}
			// The final figure is taken after the stream is closed, so it includes the close time.
			speed = (fileSize * 1000 / totalTime);

			String willLog ;
			// Buckets the speed for analytics. Only the top bucket carries the value: 3145728 B/s
			// logs as >2M3.0.
			if(speed > 2 * 1024 * 1024){
				willLog = ">2M" + speed / 1024.0 / 1024;
			}else if(speed > 1024 * 1024){
				willLog = ">1M";
			}else if(speed > 512 * 1024){
				willLog = ">0.5M";
			}else if(speed > 256 * 1024){
				willLog = ">256Kb";
			}else if(speed > 128 * 1024){
				willLog =">128Kb";
			}else if(speed > 1024) {
				willLog = ">1K";
			}else {
				willLog = "<1K";
			}

			Analytics.getInstance().logNetWorkCheck("downloadSpeed_2", willLog);
		} catch (IOException e) {
			Analytics.getInstance().logNetWorkCheck("exception", "speedTest " + e.toString());
			LogUtils.log(e.toString());
		}
		listener.onFinished(speed);
	}

	/**
	 * Returns the host address of the first non-loopback, non-link-local address in interface
	 * enumeration order, which may be IPv4 or IPv6. Returns null when none is found or enumeration
	 * throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {}

		return null;
	}

	/**
	 * Writes each byte as two lowercase hex digits separated by colons: {0x0a, (byte) 0xff} gives
	 * 0a:ff. The & 255 maps negative bytes to 0..255, and an empty array gives an empty string.
	 */
	public static String formatMacAddress(byte[] address)
	{
		StringBuffer mac = new StringBuffer(address.length);
		for(int i = 0, size = address.length; i < size; i++){
			String temp = Integer.toHexString(address[i] & 255);
			if(temp.length() == 1){
				mac.append("0");
				mac.append(temp);
			}else {
				mac.append(temp);
			}
			if(i < size - 1){
				mac.append(":");
			}
		}

		return String.valueOf(mac);
	}

// 获取设备的Wifi标记
	public static String getMacAddress() {
		String mac = "-";
		try {
			// Finds the interface that owns the local IP and formats its hardware address. Any
			// exception in this chain leaves the result as -.
			mac = NetworkUtils.formatMacAddress(NetworkInterface.getByInetAddress(InetAddress.getByName(NetworkUtils.getLocalIpAddress())).getHardwareAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mac;
	}
}
