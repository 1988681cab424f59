/*
 * Checks that Caller.doPostFile and unnamed.HttpUtil.doPostFile both send a multipart post with
 * form fields and a file to the server's upload endpoint. One helper runs both through the
 * PostFile interface, then fetches the URL the server answers with and compares its bytes with the
 * file sent.
 */
package com.zallarel.tiantian.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zallarel.tiantian.config.AppConfig;
import com.zallarel.tiantian.testing.ServerTest;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Caller's posts to the server, and those of its twin HttpUtil. */
public class CallerTest extends ServerTest {

	/**
	 * Matches the signature of both doPostFile methods, so a method reference to either can be
	 * passed.
	 */
	interface PostFile {
		String post(String url, Map<String, String> hashParams, Map<String, File> files, String codeType) throws Exception;
	}

	@Test
	public void postFileSendsTheFileWithTheFields() throws Exception {
		assertPostFileSendsTheFile(Caller::doPostFile);
	}

	@Test
	public void httpUtilPostFileSendsTheFileWithTheFields() throws Exception {
		assertPostFileSendsTheFile(unnamed.HttpUtil::doPostFile);
	}

	private static void assertPostFileSendsTheFile(PostFile postFile) throws Exception {
		signIn("13800000001", "Alice");
		// The policy and signature for the photos bucket are sent as the form fields.
		JSONObject sign = post("cloudstorage/upyun_form_sign", "token", AppConfig.token, "bucket", "photos", "ext", "jpg");
		File photo = File.createTempFile("photo", ".jpg");
		// A few fixed bytes, so the served copy can be compared exactly.
		Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 });
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("policy", sign.getString("policy"));
		fields.put("signature", sign.getString("signature"));
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", photo);

		JSONObject answer = JSON.parseObject(postFile.post(StubServer.baseUrl() + "upload", fields, files, "UTF-8"));

		assertEquals(200, answer.getIntValue("code"));
		// The served bytes must equal the file's bytes.
		try (InputStream served = new URL(answer.getString("url")).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
		}
	}
}
