/*
 * Fills a temporary log file past its size limit, writes one entry with LogUtility.toFile, and
 * checks that the entry starts a fresh file instead of growing the old one.
 */
package com.rennovio.framework;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An entry written to a log file, as the graphics logger writes its requests. */
public class LogUtilityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anEntryIsWrittenToALogOverTheSizeLimit() throws Exception
	{
		File log = folder.newFile("aga.log");
		// 200001 bytes of 'x' put the file over the limit before the entry is written.
		byte[] old = new byte[200001];
		Arrays.fill(old, (byte) 'x');
		Files.write(log.toPath(), old);

		// toFile reports success with true.
		assertTrue(LogUtility.toFile("the entry".getBytes(), log.getPath()));
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text.endsWith(" --> the entry"));
		// The entry ends with " --> the entry" after its prefix. A total under 100 characters
		// shows that the old 200001 bytes were dropped.
		assertTrue("the entry starts a new file", text.length() < 100);
	}
}
