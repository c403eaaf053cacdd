/*
 * Builds the data server's base address and fetches the whole body of a URL with a plain GET.
 */
package com.dradania.getdata;

import java.net.HttpURLConnection;
import java.net.URL;

public class getWebData {

	//数据服务器的地址，系统属性 dradania.server 可改指别处
	public static String server() {
		return System.getProperty("dradania.server", "http://203.0.113.10:4205");
	}

	//以GET方式读取path的内容
	public byte[] getwebdata(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setRequestMethod("GET");
		// Both the connect wait and the read wait are capped at five seconds, so an unreachable
		// server fails with an exception that the caller must catch instead of blocking.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		return new StreamTools().readInputStream(conn.getInputStream());
	}
}
