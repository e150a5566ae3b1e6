package com.melvitix.mc.im.lc;

import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;

import java.nio.charset.Charset;

/**
 * JSON 编解码：one JSON object per line, UTF-8. A JSONObject is written as its JSON text; each
 * line read becomes a String.
 */
public class JsonCodecFactory extends TextLineCodecFactory {

	public JsonCodecFactory() {
		super(Charset.forName("UTF-8"), LineDelimiter.UNIX, LineDelimiter.AUTO);
		setDecoderMaxLineLength(1024 * 1024);
		setEncoderMaxLineLength(1024 * 1024);
	}
}
