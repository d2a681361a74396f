package com.rennovio.framework.ui.component.xamlgraphic.mms.commanding;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.getcommandview.CommandDefns;
import com.rennovio.framework.ui.component.xamlgraphic.mms.EncoderDictionary;
import com.rennovio.framework.ui.component.xamlgraphic.mms.Taggable;
import com.rennovio.framework.ui.component.xamlgraphic.mms.commanding.typehandlers.TypeHandlerFactory;
import com.rennovio.metasys.ui.component.security.UserAuthorizationRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The commands of an item the user may send, for the graphic's command dialog, or the error met
 * reading them. On the wire: completed (boolean), then either the error code and text (context
 * tags 0 and 1, as in SendCommandResponse) or the object category (unsigned) and the list of
 * commands.
 */
public class GetCommandsResponse {

	public static final Encoder ENCODER = new Encoder();

	private static final short ERROR_CODE_TAG = 0;

	private static final short ERROR_STRING_TAG = 1;

	private final boolean completed;

	private final Integer errorCode;

	private final String errorString;

	private final int objectCategory;

	private final List<CommandInfo> commands;

	/**
	 * A response without commands (the item has no command view).
	 */
	public GetCommandsResponse() {
		// Counts as completed, with category 0 and an empty list, so the graphic sees success with
		// no commands to offer.
		this(true, null, null, 0, new ArrayList<CommandInfo>());
	}

	/**
	 * The commands could not be read.
	 */
	public GetCommandsResponse(com.rennovio.domain.core.Error error) {
		// Category 0 and the empty list never reach the wire: the encoder writes only the error
		// fields after a false completed flag.
		this(false, error.getCode(), error.getContent(), 0, new ArrayList<CommandInfo>());
	}

	/**
	 * The commands of the definitions that the user is permitted for the object category, each
	 * with the description of its parameter, if it has one.
	 */
	public GetCommandsResponse(int objectCategory, CommandDefns commandDefns, UserAuthorizationRecord authorization) {
		this(true, null, null, objectCategory, new ArrayList<CommandInfo>());
		// The result keeps the order of the definitions, minus the commands the user may not send.
		for (Command command : commandDefns.getCommands()) {
			// With no authorization record, every command is kept. Otherwise the user id is parsed
			// as an int, and a non-numeric id throws NumberFormatException.
			if (authorization != null
					&& !authorization.getPermissionForAction(objectCategory, Integer.parseInt(command.getUserId()))) {
				continue;
			}
			CommandInfo.CommandParameterDescriptor descriptor = null;
			Collection<Parameter> parameters = command.getParameters() == null ? null : command.getParameters().getParameter();
			if (parameters != null && !parameters.isEmpty()) {
				// Only the first parameter is described; any further parameters of the command are
				// left out of the response.
				Parameter parameter = parameters.iterator().next();
				// The handler is picked by the parameter's numeric data type, narrowed to short.
				descriptor = TypeHandlerFactory.create((short) parameter.getData().getDataTypeAsNumeric())
						.buildCommandParameterDescriptor(parameter);
			}
			commands.add(new CommandInfo(command.getUserId(), command.getUserCmdName(), descriptor));
		}
	}

	private GetCommandsResponse(boolean completed, Integer errorCode, String errorString, int objectCategory,
			List<CommandInfo> commands) {
		this.completed = completed;
		this.errorCode = errorCode;
		this.errorString = errorString;
		this.objectCategory = objectCategory;
		this.commands = commands;
	}

	public boolean isCompleted() {
		return completed;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorString() {
		return errorString;
	}

	public int getObjectCategory() {
		return objectCategory;
	}

	public List<CommandInfo> getCommands() {
		return commands;
	}

	/**
	 * One command: its id, its name and the description of its parameter (none when it takes
	 * no parameter).
	 */
	public static class CommandInfo {

		/**
		 * What the graphic needs to let the user enter a command's parameter; the tag tells its
		 * kind (0 enumeration, 1 long, 2 double).
		 */
		public interface CommandParameterDescriptor extends Taggable {
		}

		private final String id;

		private final String name;

		private final CommandParameterDescriptor descriptor;

		public CommandInfo(String id, String name, CommandParameterDescriptor descriptor) {
			this.id = id;
			this.name = name;
			this.descriptor = descriptor;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public CommandParameterDescriptor getDescriptor() {
			return descriptor;
		}
	}

	static class Encoder extends BACnetEncoder<GetCommandsResponse> {

		private static final EncoderDictionary<CommandInfo.CommandParameterDescriptor> DESCRIPTORS =
				new EncoderDictionary<CommandInfo.CommandParameterDescriptor>();

		static {
			// These tags must match each descriptor's own tag (0 enumeration, 1 long, 2 double),
			// since decoding picks the decoder by the tag it reads.
			DESCRIPTORS.addEncoder((short) 0, EnumCommandParameterDescriptor.ENCODER);
			DESCRIPTORS.addEncoder((short) 1, AnalogCommandParameterDescriptor.LONG_ENCODER);
			DESCRIPTORS.addEncoder((short) 2, AnalogCommandParameterDescriptor.DOUBLE_ENCODER);
		}

		/** id, name, whether a parameter follows, then the parameter's description */
		private static final BACnetEncoder<CommandInfo> COMMAND = new BACnetEncoder<CommandInfo>() {
			@Override
			protected CommandInfo decodeInternal(BACnetReader reader) throws BACnetException {
				String id = reader.readStringAP();
				String name = reader.readStringAP();
				// The flag is what tells a present descriptor from an absent one; without it the
				// reader could not know whether a descriptor or the next command follows.
				CommandInfo.CommandParameterDescriptor descriptor = reader.readBooleanAP() ? DESCRIPTORS.decode(reader) : null;
				return new CommandInfo(id, name, descriptor);
			}

			@Override
			protected void encodeInternal(CommandInfo info, BACnetWriter writer) {
				writer.writeStringAP(info.id);
				writer.writeStringAP(info.name);
				writer.writeBooleanAP(info.descriptor != null);
				if (info.descriptor != null) {
					DESCRIPTORS.encode(info.descriptor, writer);
				}
			}
		};

		@Override
		protected GetCommandsResponse decodeInternal(BACnetReader reader) throws BACnetException {
			boolean completed = reader.readBooleanAP();
			if (!completed) {
				Integer errorCode = null;
				String errorString = null;
				// Each error field is optional and is read only when its opening tag comes next,
				// matching the writer, which leaves out null fields.
				if (reader.peekForOpenCS(ERROR_CODE_TAG)) {
					reader.readOpenCS(ERROR_CODE_TAG);
					errorCode = reader.readSignedAP();
					reader.readCloseCS(ERROR_CODE_TAG);
				}
				if (reader.peekForOpenCS(ERROR_STRING_TAG)) {
					reader.readOpenCS(ERROR_STRING_TAG);
					errorString = reader.readStringAP();
					reader.readCloseCS(ERROR_STRING_TAG);
				}
				// A failed response always decodes with category 0 and no commands, since neither
				// is sent after a false flag.
				return new GetCommandsResponse(false, errorCode, errorString, 0, new ArrayList<CommandInfo>());
			}
			// The unsigned value is narrowed to int, so a value above Integer.MAX_VALUE comes back
			// negative.
			int objectCategory = (int) reader.readUnsignedAP();
			BACnetEncodableList<CommandInfo> commands = BACnetEncodableList.decode(reader, COMMAND);
			return new GetCommandsResponse(true, null, null, objectCategory, new ArrayList<CommandInfo>(commands));
		}

		@Override
		protected void encodeInternal(GetCommandsResponse response, BACnetWriter writer) {
			writer.writeBooleanAP(response.completed);
			if (!response.completed) {
				if (response.errorCode != null) {
					writer.writeOpenCS(ERROR_CODE_TAG);
					writer.writeSignedAP(response.errorCode.intValue());
					writer.writeCloseCS(ERROR_CODE_TAG);
				}
				if (response.errorString != null) {
					writer.writeOpenCS(ERROR_STRING_TAG);
					writer.writeStringAP(response.errorString);
					writer.writeCloseCS(ERROR_STRING_TAG);
				}
				// Returning here keeps category and commands off the wire, which the decoder
				// relies on.
				return;
			}
			writer.writeUnsignedAP(response.objectCategory);
			new BACnetEncodableList<CommandInfo>(response.commands).encode(writer, COMMAND);
		}
	}
}
