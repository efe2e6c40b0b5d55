// Forum server replacement (the real server can't be had): a JDK HTTP server on 127.0.0.1 answering from ForumData.
package com.solrano.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.solrano.common.utils.UHttp;

public class ForumServer {
	HttpServer http;
	ExecutorService pool;
	/** The forum of this run; each start() builds it fresh. */
	public ForumData data;

	/** Starts a server with fresh data on port (0 = a free port). */
	public static ForumServer start(int port) throws IOException {
		final ForumServer s = new ForumServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.data = new ForumData(s.getAddress());
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				s.handle(ex);
			}
		});
		s.http.start();
		return s;
	}

	public String getAddress() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Starts the server on port 18080 (or args[0]) until the process ends. */
	public static void main(String[] args) throws IOException {
		ForumServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("forum server at " + s.getAddress());
	}

	static Map<String, String> params(String query, Map<String, String> into) throws IOException {
		if (query != null && query.length() > 0) {
			for (String kv : query.split("&")) {
				int i = kv.indexOf('=');
				into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return into;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		byte[] body;
		try {
			ForumData.Req r = new ForumData.Req();
			r.p = params(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
			params(new String(UHttp.readAll(ex.getRequestBody()), "UTF-8"), r.p);
			synchronized (data) {
				r.user = data.user(r.i("userid"));
				Object answer = answer(path, r);
				if (answer instanceof byte[]) {
					body = (byte[]) answer;
				} else if (answer != null) {
					body = ForumData.GSON.toJson(answer).getBytes("UTF-8");
				} else {
					code = 404;
					body = ("no such path: " + path).getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	Object answer(String path, ForumData.Req r) throws IOException {
		ForumData d = data;
		if (path.startsWith("/img/")) {
			// Any /img/ path is answered with a generated 16x16 PNG of one colour, taken from the
			// path's hash, whatever image the name refers to.
			return png(path.hashCode());
		}
		if (path.equals("/blogaspx/showimg.aspx")) { // MyTest's image, reached through the JVM's proxy setting
			// This image is likewise a generated one-colour PNG, its colour taken from the hash of
			// the query and body parameters.
			return png(r.p.hashCode());
		}
		if (path.startsWith("/file/")) {
			return d.download(Integer.parseInt(path.split("/")[2]));
		}
		switch (path) {
		case "/topic/list":
			return d.topicList(r);
		case "/topic/detail":
			return d.detail(r);
		case "/topic/content":
			return d.content(r);
		case "/topic/edit":
			return d.edit(r);
		case "/topic/post":
			return d.post(r);
		case "/topic/attach":
			return d.attach(r);
		case "/topic/fav":
			return d.fav(r);
		case "/topic/vote":
			return d.vote(r);
		case "/topic/reward":
			return d.reward(r);
		case "/rly/list":
			return d.rlyList(r);
		case "/rly/floor":
			return d.floors(r);
		case "/rly/write":
			return d.writeRly(r);
		case "/rly/score":
			return d.score(r);
		case "/notice/count":
			return d.noticeCount(r);
		case "/notice/rly":
			return d.noticeList(r);
		case "/user/info":
			return d.userInfo(r);
		case "/user/topics":
			return d.userTopics(r);
		case "/res/list":
			return d.resList(r);
		case "/res/types":
			return d.resTypes(r);
		case "/forum/list":
			return d.forumList(r);
		case "/forum/brands":
			return d.brands(r);
		case "/forum/phone":
			return d.phone(r);
		case "/client/moremenu":
			return d.moreMenu(r);
		case "/client/applist":
			return d.appList(r);
		case "/client/version":
			return d.version(r);
		case "/client/share":
			return d.share(r);
		case "/client/sign":
			return d.sign(r);
		case "/client/userinfo":
			return d.signature(r);
		case "/client/error":
			return d.error(r);
		case "/client/opencount":
			return d.openCount(r);
		default:
			return null;
		}
	}

	/** A 16x16 PNG of one colour taken from seed (each image name gets its own colour). */
	static byte[] png(int seed) throws IOException {
		int w = 16;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < w; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(new byte[] { (byte) (seed >> 16), (byte) (seed >> 8), (byte) seed });
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
