/*
 * Callback that CafApiTransport runs on the Swing event thread: updateData receives read results
 * and saveReply receives write replies.
 */
package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsReply;

public interface CafApiReplyListener
{
	public void updateData(CafModel exposedCafObjectsModel);

	public void saveReply(TrunkUtilitiesMmsReply mmsMsgUa);

}
