/*
 * Holds one command request from the graphic and converts it to and from its tagged wire form. The
 * nested Encoder writes the reference and the command id as application-tagged strings, then the
 * parameter list, and reads them back in that same order. Each parameter goes through a dictionary
 * of parameter encoders keyed by tag, so a parameter kind must be registered there before it can
 * be written or read.
 */
package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.xamlgraphic.mms.EncoderDictionary;

import java.util.Arrays;

/**
 * Request from the graphic to send a command to an item: the item reference and the command id
 * (strings), then the list of parameters, each wrapped in the context tag of its kind.
 */
public class SendCommandRequest {

	/**
	 * Single shared instance. The encoder has no instance fields, so one instance serves every
	 * request.
	 */
	public static final Encoder ENCODER = new Encoder();

	private final String reference;
	private final String commandId;
	private final CommandParameter[] commandParameters;

	public SendCommandRequest(String reference, String commandId, CommandParameter[] commandParameters) {
		this.reference = reference;
		this.commandId = commandId;
		this.commandParameters = commandParameters;
	}

	public String getReference() {
		return reference;
	}

	public String getCommandId() {
		return commandId;
	}

	/**
	 * The array is returned as stored, not copied, so a caller's changes to it show in this
	 * request.
	 */
	public CommandParameter[] getCommandParameters() {
		return commandParameters;
	}

	static class Encoder extends BACnetEncoder<SendCommandRequest> {

		/**
		 * Maps each context tag to the encoder for its parameter kind. The static block below
		 * fills it, and that block runs before PARAMETER is created because static initializers
		 * run in textual order.
		 */
		private static final EncoderDictionary<CommandParameter> PARAMETERS = new EncoderDictionary<CommandParameter>();

		static {
			// Only these three kinds are registered here: the enum parameter and the double and
			// long analog parameters.
			PARAMETERS.addEncoder(CommandParameter.ENUM_TAG, EnumCommandParameter.ENCODER);
			PARAMETERS.addEncoder(CommandParameter.ANALOG_DOUBLE_TAG, AnalogCommandParameter.DoubleCommandParameter.ENCODER);
			PARAMETERS.addEncoder(CommandParameter.ANALOG_LONG_TAG, AnalogCommandParameter.LongCommandParameter.ENCODER);
		}

		/**
		 * Adapts the dictionary to the per-element encoder that the list codec takes, so each list
		 * element is written and read under its kind's tag.
		 */
		private static final BACnetEncoder<CommandParameter> PARAMETER = new BACnetEncoder<CommandParameter>() {
			@Override
			protected CommandParameter decodeInternal(BACnetReader reader) throws BACnetException {
				return PARAMETERS.decode(reader);
			}

			@Override
			protected void encodeInternal(CommandParameter parameter, BACnetWriter writer) {
				PARAMETERS.encode(parameter, writer);
			}
		};

		@Override
		protected SendCommandRequest decodeInternal(BACnetReader reader) throws BACnetException {
			String reference = reader.readStringAP();
			String commandId = reader.readStringAP();
			// The list is read with the same per-element encoder used for writing, then copied
			// into an array sized to its element count.
			BACnetEncodableList<CommandParameter> parameters = BACnetEncodableList.decode(reader, PARAMETER);
			return new SendCommandRequest(reference, commandId, parameters.toArray(new CommandParameter[parameters.size()]));
		}

		@Override
		protected void encodeInternal(SendCommandRequest request, BACnetWriter writer) {
			writer.writeStringAP(request.reference);
			writer.writeStringAP(request.commandId);
			// Arrays.asList wraps the stored array, so a null parameter array ends in a
			// NullPointerException here.
			new BACnetEncodableList<CommandParameter>(Arrays.asList(request.commandParameters)).encode(writer, PARAMETER);
		}
	}
}
