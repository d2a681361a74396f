/*
 * Holds a list of file name and file size pairs and converts it to and from a flat byte layout.
 * The layout repeats one record per entry: a two-byte big-endian name length, the UTF-8 name
 * bytes, then a four-byte big-endian size. For example, "a.log" with size 300 becomes 00 05, the
 * five name bytes, then 00 00 01 2C. The byte array constructor reads records in that order until
 * the input runs out, and toByteArray writes them back in the same order, so a body built from
 * bytes re-serializes to the same layout.
 */
package com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies;

import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements an object to hold the file and file size list data.
 */
public class FileAndSizeListBody implements IDeviceDiagnosticsMessageBody{

	/**
	 * Entries in input or insertion order; constructors own this list and getElements only hands
	 * out copies.
	 */
	private ArrayList<FileAndSize> elements;

	private static final Logger logger =
			LogManager.getLogger(FileAndSizeListBody.class);

	/**
	 * The list is copied, so later changes to the caller's list do not alter this body.
	 */
	public FileAndSizeListBody(final List<FileAndSize> elements){
		this.elements = new ArrayList<FileAndSize>(elements);
	}

	public FileAndSizeListBody(final byte[] elements){
		this.elements = new ArrayList<FileAndSize>();
		final ByteArrayInputStream data = new ByteArrayInputStream(elements);

		// Each pass consumes exactly one record, so the input must end on a record boundary.
		while(data.available() > 0){
			String filename;
			Integer filesize;

			// Read the length of the file name.
			int b1 = data.read() & 0xFF;
			int b2 = data.read() & 0xFF;

			// Read the file name in.
			int length = (b1 << 8) | b2;
			byte[] filenameData = new byte[length];
			int next = 0;

			// Loops because a read may return fewer bytes than asked; a negative count means the
			// input ended mid-name.
			while(next < length){
				int count = data.read(filenameData, next, length - next);

				if(count < 0){
					logger.error("File and size data ended before the file "
							+ "name was complete.");
					// Entries parsed before the truncated record are kept; the partial record is
					// dropped.
					return;
				}

				next += count;
			}

			// Read the file size in.
			int filesize_int =  data.read() << 24;
			filesize_int |= data.read() << 16;
			filesize_int |= data.read() << 8;
			filesize_int |= data.read();
			filesize = Integer.valueOf(filesize_int);

			// An entry is added only when its name decodes, so a decoding failure skips that
			// record.
			try{
				filename = new String(filenameData, "UTF-8");
				this.elements.add(new FileAndSize(filename, filesize));
			}catch(final UnsupportedEncodingException uee){
				logger.error("UTF-8 is not supported by the runtime, but it "
						+ "is required.");
			}
		}
	}

	public List<FileAndSize> getElements(){
		// Shallow copy: callers can reorder or grow the result without touching this body, but the
		// entries are shared.
		return new ArrayList<FileAndSize>(this.elements);
	}

	@Override
	public byte[] toByteArray(){
		try{
			// Create a byte array destination.
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

			for(final FileAndSize fs : this.elements){
				// Write the length of the filename.
				byte[] filenameData = fs.getFile().getBytes("UTF-8");
				// The length prefix is two bytes, so it carries values from 0 to 65535.
				dataStream.write((byte) ((filenameData.length >> 8) & 0xFF));
				dataStream.write((byte) ((filenameData.length >> 0) & 0xFF));

				// Write the filename.
				dataStream.write(filenameData);

				// Write the filesize.
				dataStream.write(((fs.getSize().intValue() >> 24) & 0xFF));
				dataStream.write(((fs.getSize().intValue() >> 16) & 0xFF));
				dataStream.write(((fs.getSize().intValue() >> 8)  & 0xFF));
				dataStream.write(((fs.getSize().intValue() >> 0)  & 0xFF));
			}

			return dataStream.toByteArray();
		}catch(Exception e){
			logger.error("Unable to write the file and size data.");
			return new byte[0];
		}
	}
}
