package com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies;

import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements the file request struct to be placed in a message body.
 */
public class FileRequestBody implements IDeviceDiagnosticsMessageBody{
	/**
	 * Wire layout: a 2-byte big-endian path length, the UTF-8 path, then the start and end offsets
	 * as 4-byte big-endian ints.
	 */
	private String path;
	private int startOffset;
	private int endOffset;

	private static final Logger logger =
			LogManager.getLogger(FileRequestBody.class);

	/**
	 * Constructs a filerequest given the specified path, start offset and
	 * end offset.
	 * @param path Path of the file to retrieve a chunk from.
	 * @param startOffset First byte to retrieve.
	 * @param endOffset Last byte to retrieve.
	 */
	public FileRequestBody(String path,
						   int startOffset,
						   int endOffset){
		this.path = path;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	/**
	 * Constructs a filerequest object given the byte array containing the raw
	 * binary representation of the filerequest structure.
	 * @param rawData Byte array containing the raw data for the filerequest
	 *                structure.
	 */
	public FileRequestBody(byte[] rawData){
		ByteArrayInputStream dataStream = new ByteArrayInputStream(rawData);
		// read() returns -1 on empty input, and the mask makes it 0xFF, so empty or one-byte data
		// gives a length near 65535. The loop below then ends at the first short read.
		int b1 = dataStream.read() & 0xFF;
		int b2 = dataStream.read() & 0xFF;
		int length = (b1 << 8) | b2;
		byte[] destination = new byte[length];
		int next = 0;

		while(next < length){
			int count = dataStream.read(destination, next, length - next);

			if(count < 0){
				logger.error("File request data ended before the path was "
						+ "complete.");
				break;
			}

			next += count;
		}

		// Read the path.
		try{
			// Only the bytes actually read are decoded, so a truncated path gives a shorter string
			// instead of one padded with zero characters.
			this.path = new String(destination, 0, next, "UTF-8");
		}catch(final UnsupportedEncodingException uee){
			logger.error("UTF-8 is not supported by the runtime, but it "
					+ "is required.");
			this.path = null;
		}

		// Read the start offset.
		this.startOffset = (dataStream.read() & 0xFF) << 24;
		this.startOffset |= (dataStream.read() & 0xFF) << 16;
		this.startOffset |= (dataStream.read() & 0xFF) << 8;
		this.startOffset |= (dataStream.read() & 0xFF);

		// Read the end offset.
		this.endOffset = (dataStream.read() & 0xFF) << 24;
		this.endOffset |= (dataStream.read() & 0xFF) << 16;
		this.endOffset |= (dataStream.read() & 0xFF) << 8;
		this.endOffset |= (dataStream.read() & 0xFF);
	}

	/**
	 * Returns the path of this file request.
	 * @return Path of this file request.
	 */
	public String getPath(){
		return this.path;
	}

	/**
	 * Returns the start offset of this file request.
	 * @return Start offset of this file request.
	 */
	public int getStartOffset(){
		return this.startOffset;
	}

	/**
	 * Returns the end offset of this file request.
	 * @return End offset of this file request.
	 */
	public int getEndOffset(){
		return this.endOffset;
	}

	/**
	 * Returns the byte array representation of this message body.
	 * @return Byte array representation of this message body.
	 */
	@Override
	public byte[] toByteArray(){
		try{
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

			// The path, prefixed with its encoded length.
			byte[] pathData = this.path.getBytes("UTF-8");
			// Only the low 16 bits of the length are kept, so the parser can rebuild paths of up
			// to 65535 encoded bytes.
			dataStream.write((byte) ((pathData.length >> 8) & 0xFF));
			dataStream.write((byte) ((pathData.length >> 0) & 0xFF));
			dataStream.write(pathData);

			// The start offset.
			dataStream.write((byte) ((this.startOffset >> 24) & 0xFF));
			dataStream.write((byte) ((this.startOffset >> 16) & 0xFF));
			dataStream.write((byte) ((this.startOffset >> 8) & 0xFF));
			dataStream.write((byte) ((this.startOffset >> 0) & 0xFF));

			// The end offset.
			dataStream.write((byte) ((this.endOffset >> 24) & 0xFF));
			dataStream.write((byte) ((this.endOffset >> 16) & 0xFF));
			dataStream.write((byte) ((this.endOffset >> 8) & 0xFF));
			dataStream.write((byte) ((this.endOffset >> 0) & 0xFF));

			return dataStream.toByteArray();
		}catch(IOException e){
			logger.error("Unable to serialize.");
			return new byte[0];
		}
	}
}
