package com.tech.controller;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileStreamer {

	/**
	 * Posts the file (part "file", under its own name) and the fields as multipart/form-data to
	 * APIConstant.URL1. Throws when the file can't be read or the answer is not 200.
	 */
	public void uploadFileAtPath(String path, HashMap<String, String> fields) throws IOException {
		MultipartEntity entity = new MultipartEntity();
		for (Map.Entry<String, String> field : fields.entrySet())
			entity.addPart(field.getKey(), new StringBody(field.getValue(), Charset.forName("UTF-8")));
		entity.addPart("file", new FileBody(new File(path)));
		HttpPost post = new HttpPost(APIConstant.URL1);
		post.setEntity(entity);
		HttpResponse response = new DefaultHttpClient().execute(post);
		EntityUtils.consume(response.getEntity());
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			throw new IOException(response.getStatusLine().toString());
	}
}
