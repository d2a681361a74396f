/*
 * Decodes the action section of an audit message from the shared BACnetReader into the inherited
 * AuditInfo. It reads an action-type enum first; its numeric content picks which info object is
 * created and which context-tagged block is read. Write, command and subsystem blocks may carry
 * pre and post values, each decoded by a nested AuditDataPayload through decodeData. A command
 * block may also carry a counted parameter list. Every block must consume exactly its own bytes so
 * the caller can go on to the optional fields that follow, and failures are logged rather than
 * rethrown.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.audit.AuditInfo;
import com.rennovio.domain.audit.CommandInfo;
import com.rennovio.domain.audit.CreateInfo;
import com.rennovio.domain.audit.DeleteInfo;
import com.rennovio.domain.audit.ErrorInfo;
import com.rennovio.domain.audit.SubsystemInfo;
import com.rennovio.domain.audit.WriteInfo;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.sharedrep.DataWrapper;
import com.rennovio.domain.sharedrep.EnumWrapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Decode audit info payload type from binary data
 *
 */
public class AuditInfoPayload extends AuditInfo {

    /**
     * Tags of the optional nested blocks, looked for in this order; any of them may be absent.
     */
    private static byte PRE_VAL_TAG = 0;
    private static byte POST_VAL_TAG = 1;
    private static byte PARAMS_TAG = 2;

    // Audit Event/Info context tags

    private static final byte WRITE_TAG = 0; // write
    private static final byte COMMAND_TAG = 1; // command
    private static final byte ERROR_TAG = 2; // error
    private static final byte CREATE_TAG = 3; // create
    private static final byte DELETE_TAG = 4; // delete
    private static final byte SUBSYSTEM_TAG = 5; // subsystem

    /**
     * The caller's reader, shared with every nested AuditDataPayload created here.
     */
    private BACnetReader reader = null;

    private static final Logger logger = LogManager.getLogger(AuditInfoPayload.class);

    public AuditInfoPayload(BACnetReader reader) {
        this.reader = reader;
    }

    public void decode() {
        try {
            // <notification-data>
            // /<action-id>
            setActionTypeEnum(EnumWrapper.decode(reader));
            // action ids for create, delete and error differ from their context tags
            switch (Integer.parseInt(getActionTypeEnum().getEnum().getContent())) {
            // The write action id and its context tag are both 0, so one constant serves for the
            // case label and the tag.
            case WRITE_TAG:
                setWriteInfo(new WriteInfo());
                reader.readOpenCS(WRITE_TAG);
                getWriteInfo().setPropertyEnum(EnumWrapper.decode(reader));
                getWriteInfo().setStatusEnum(EnumWrapper.decode(reader));
                // Optional values are examined only when the next item is an opening tag.
                // Otherwise the block goes straight to its closing tag.
                if (reader.peekForOpen()) {
                    short tag = reader.peekForTagNumber();
                    if (tag == PRE_VAL_TAG) {
                        reader.readOpenCS(PRE_VAL_TAG);
                        getWriteInfo().setPreValue(this.decodeData());
                        reader.readCloseCS(PRE_VAL_TAG);
                        // After a pre-value the tag is peeked again so a post-value can follow. If
                        // the block closes instead, tag stays PRE_VAL_TAG and the post-value test
                        // fails.
                        if (!reader.peekForClose()) {
                            tag = reader.peekForTagNumber();
                        }
                    }
                    if (tag == POST_VAL_TAG) {
                        reader.readOpenCS(POST_VAL_TAG);
                        getWriteInfo().setPostValue(this.decodeData());
                        reader.readCloseCS(POST_VAL_TAG);
                    }
                }
                reader.readCloseCS(WRITE_TAG);
                break;
            case COMMAND_TAG:
                setCommandInfo(new CommandInfo());
                reader.readOpenCS(COMMAND_TAG);
                getCommandInfo().setCommandEnum(EnumWrapper.decode(reader));
                getCommandInfo().setStatusEnum(EnumWrapper.decode(reader));
                if (reader.peekForOpen()) {
                    short tag = reader.peekForTagNumber();
                    if (tag == PRE_VAL_TAG) {
                        reader.readOpenCS(PRE_VAL_TAG);
                        getCommandInfo().setPreValue(this.decodeData());
                        reader.readCloseCS(PRE_VAL_TAG);
                        if (!reader.peekForClose()) {
                            tag = reader.peekForTagNumber();
                        }
                    }
                    if (tag == POST_VAL_TAG) {
                        reader.readOpenCS(POST_VAL_TAG);
                        getCommandInfo().setPostValue(this.decodeData());
                        reader.readCloseCS(POST_VAL_TAG);
                        // The peek chain continues here so a parameter list can follow the
                        // post-value.
                        if (!reader.peekForClose()) {
                            tag = reader.peekForTagNumber();
                        }
                    }
                    if (tag == PARAMS_TAG) {
                        reader.readOpenCS(PARAMS_TAG);
                        // A count precedes the parameters, and each one is decoded by a fresh
                        // AuditDataPayload on the same reader. A count of 2 reads two consecutive
                        // payloads in order, while 0 leaves no list set and goes straight to the
                        // closing tag.
                        int listSize = (int)reader.readUnsignedAP();
                        if (listSize > 0) {
                            ParameterList paramList = new ParameterList();
                            for (int count = 0; count < listSize; count++) {
                                AuditDataPayload param = new AuditDataPayload(reader);
                                param.decode();
                                Parameter parameter = new Parameter();
                                parameter.setData(param);
                                paramList.getParameter().add(parameter);
                            }
                            getCommandInfo().setParamters(paramList);
                        }
                        reader.readCloseCS(PARAMS_TAG);
                    }
                }
                reader.readCloseCS(COMMAND_TAG);
                break;
            // As a worked mapping, action id 4 reads context tag 2, id 2 reads tag 3 and id 3
            // reads tag 4.
            case 4: // error
                reader.readOpenCS(ERROR_TAG);
                // The open tag is read before the info object is created, so a failing open leaves
                // no ErrorInfo set.
                setErrorInfo(new ErrorInfo());
                getErrorInfo().setErrorString(reader.readStringAP());
                reader.readCloseCS(ERROR_TAG);
                break;
            case 2: // create
                reader.readOpenCS(CREATE_TAG);
                setCreateInfo(new CreateInfo());
                getCreateInfo().setStatusEnum(EnumWrapper.decode(reader));
                reader.readCloseCS(CREATE_TAG);
                break;
            case 3: // delete
                reader.readOpenCS(DELETE_TAG);
                setDeleteInfo(new DeleteInfo());
                getDeleteInfo().setStatusEnum(EnumWrapper.decode(reader));
                reader.readCloseCS(DELETE_TAG);
                break;
            // The subsystem id and its context tag are both 5. Unlike write and command, this
            // block tests for a close instead of an open before looking for optional values.
            case SUBSYSTEM_TAG:
                reader.readOpenCS(SUBSYSTEM_TAG);
                setSubsystemInfo(new SubsystemInfo());
                getSubsystemInfo().setDescriptionEnum(EnumWrapper.decode(reader));
                if (!reader.peekForClose()) {
                    short tag = reader.peekForTagNumber();
                    if (tag == PRE_VAL_TAG) {
                        reader.readOpenCS(PRE_VAL_TAG);
                        getSubsystemInfo().setPreValue(this.decodeData());
                        reader.readCloseCS(PRE_VAL_TAG);
                        if (!reader.peekForClose()) {
                            tag = reader.peekForTagNumber();
                        }
                    }
                    if (tag == POST_VAL_TAG) {
                        reader.readOpenCS(POST_VAL_TAG);
                        getSubsystemInfo().setPostValue(this.decodeData());
                        reader.readCloseCS(POST_VAL_TAG);
                    }
                }

                reader.readCloseCS(SUBSYSTEM_TAG);
                break;

            }
        }
        catch (BACnetException be) {
            logger.error("BACnetException in decode method. " + be.getMessage());
        }
        catch (Exception e) {
            logger.error("Exception in decode method. " + e.getMessage());
        }
    }

    /**
     * Decodes one data payload at the reader's current position and wraps it. The caller reads the
     * surrounding open and close tags.
     */
    private DataWrapper decodeData() {
        AuditDataPayload audit = new AuditDataPayload(reader);
        audit.decode();

        DataWrapper dw = new DataWrapper();
        dw.setData(audit);
        return dw;
    }

}
