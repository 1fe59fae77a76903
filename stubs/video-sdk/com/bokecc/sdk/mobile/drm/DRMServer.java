// 视频云SDK的替身（本地实现，只含应用用到的成员）
package com.bokecc.sdk.mobile.drm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 本机回环上的小服务器：GET /<绝对路径> 返回该本地文件的字节
 */
public class DRMServer {

	private ServerSocket serverSocket;

	public void start() {
		try {
			serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket socket = serverSocket.accept();
						Thread worker = new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						});
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return serverSocket == null ? 0 : serverSocket.getLocalPort();
	}

	private void serve(Socket socket) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line = reader.readLine(); // 例如 GET /sdcard/a.PCM HTTP/1.1
			OutputStream out = socket.getOutputStream();
			String[] parts = line == null ? new String[0] : line.split(" ");
			File file = parts.length >= 2 && parts[0].equals("GET")
					? new File(URLDecoder.decode(parts[1], "UTF-8")) : null;
			if (file == null || !file.isFile()) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
			} else {
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
						+ file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.flush();
		} catch (IOException e) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
