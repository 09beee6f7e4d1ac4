/*
 * Checks that each id in an aapt-built R.java under target/aaptR equals the same field of the
 * app's compiled R classes. Each nested class except styleable is regex-scanned, and each of its
 * int fields is read by reflection and compared.
 */
package com.zenbedor.yiya;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource aapt packs keeps the id the app's R.java gives it, so the code finds it. */
public class ResourceIdsTest {
	@Test
	public void everyShippedResourceHasTheAppsId() throws Exception {
		String packed = Files.readString(Path.of("target/aaptR/R.java"));
		Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(packed);
		int checked = 0;
		while (type.find()) {
			if (type.group(1).equals("styleable")) continue;
			Matcher id = Pattern.compile("int (\\w+)=(0x\\w+);").matcher(type.group(2));
			while (id.find()) {
				String name = type.group(1) + "." + id.group(1);
				int app = Class.forName("com.zenbedor.yiya.R$" + type.group(1)).getField(id.group(1)).getInt(null);
				assertEquals(name, app, Integer.decode(id.group(2)).intValue());
				checked++;
			}
		}
		// The test needs at least 201 matches, so it fails if the regexes silently match nothing.
		assertEquals(true, checked > 200);
	}
}
