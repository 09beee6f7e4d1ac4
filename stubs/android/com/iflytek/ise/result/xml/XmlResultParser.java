// Stand-in for iFlytek's ISE demo parser: reads content and total_score of the read_* element inside rec_paper.
package com.iflytek.ise.result.xml;

import android.util.Xml;

import com.iflytek.ise.result.Result;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class XmlResultParser {
	public Result parse(String xml) {
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			boolean inPaper = false;
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG)
					continue;
				if ("rec_paper".equals(p.getName())) {
					inPaper = true;
				} else if (inPaper && p.getName().matches("read_(syllable|word|sentence)")) {
					Result r = new Result();
					r.content = p.getAttributeValue(null, "content");
					r.total_score = Float.parseFloat(p.getAttributeValue(null, "total_score"));
					return r;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
