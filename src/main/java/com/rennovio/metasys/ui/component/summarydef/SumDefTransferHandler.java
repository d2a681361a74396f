package com.rennovio.metasys.ui.component.summarydef;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.tree.NavNode;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TransferHandler for dropping navigation nodes (property names) on the summary definition table.
 */

public class SumDefTransferHandler extends TransferHandler
{

	/**
	 * Indicates that the drag paths map to siblings, implying we want to insert the dest at the parent level
	 */
	private boolean dragNodesAreSiblings;

	/**
	 * Version Id.
	 */
	private static final long serialVersionUID = -7083001510498533488L;

	/** Commons logger. */
	private static final Logger logger = LogManager.getLogger(SumDefTransferHandler.class);

	/** Items for a drag. */
	private TreePath[] dragPaths;

	private boolean isDragInProgress;

	@Override
	protected Transferable createTransferable(JComponent component)
	{

		// No data is exported from the table; it only accepts drops of navigation nodes.
		return null;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action)
	{
		// Clears the drag state so the next drag starts without paths or a stale sibling flag.
		dragPaths = null;
		dragNodesAreSiblings = false;
		super.exportDone(source, data, action);
	}

	@Override
	public int getSourceActions(JComponent c)
	{
		return MOVE;
	}

	/** Returns the paths that are being dragged. */
	TreePath[] getDragPaths()
	{
		return dragPaths;
	}

	/**
	 * Returns the indicator that the drag nodes are siblings.
	 * 
	 * @return <code>true</code> if the drag nodes are siblings; <code>false</code> otherwise.
	 */
	boolean areDragNodesSiblings()
	{
		return dragNodesAreSiblings;
	}

	/** Register dragging underway */
	void setDragInProgress(boolean dragInProgress)
	{
		isDragInProgress = dragInProgress;
	}

	/** Return whether or not drag is underway. */
	boolean isDragInProgress()
	{
		return isDragInProgress;
	}

	/** Performs a drop of a <code>NavNode</code>. */
	public boolean dragNavNode(JTable table, int propColIndex, NavNode[] navNodes, Integer dropAction)
	{
		// row 1 holds the comma separated property ids of the column
		DataType propColDT = ((DataType) table.getValueAt(1, propColIndex));
		// Starts from the column's current text so dropped names are appended to existing ids
		// rather than replacing them.
		StringBuffer newPropIds = new StringBuffer(propColDT.getData());
		int propIdsLen = newPropIds.length();
		// Upper bound on the stored text; every append below is checked against it.
		int maxStrLen = ((StringDataType) propColDT).getValidLength();

		for (NavNode navNode : navNodes)
		{
			// Backslash, comma and asterisk are escaped first so a name containing them is not
			// read as a separator or as the truncation marker.
			String navNodeName = escapeSpecialChars(navNode.getName());

			// Duplicates are skipped case-insensitively, so dropping the same node twice adds it
			// once.
			if (hasMatch(newPropIds.toString(), navNodeName))
			{
				continue; // already have node prop name in list
			}

			int navNodeNameLength = navNodeName.length();

			// An empty list takes a first name without a leading comma, provided it fits whole.
			if (propIdsLen == 0 && navNodeNameLength <= maxStrLen)
			{
				newPropIds.append(navNodeName);
			}
			else if (propIdsLen != 0)
			{
				// The comparison is strict and the comma is not counted, so the result stays at or
				// below maxStrLen.
				if (propIdsLen + navNodeNameLength < maxStrLen)
				{
					newPropIds.append(',');
					newPropIds.append(navNodeName);
				}
				else if (propIdsLen > maxStrLen - 3)
				{
					break; // no more room for additional chars
				}
				else
				{
					newPropIds.append(',');
					newPropIds.append(navNodeName);
					// If the character before the marker position is a backslash, the string is
					// cut one shorter so the marker never splits an escape pair.
					if (newPropIds.substring(maxStrLen - 2, maxStrLen).startsWith("\\"))
					{
						// don't add ellipsis to the middle of an escaped special char
						newPropIds.setLength(maxStrLen - 1);
						newPropIds.setCharAt(maxStrLen - 2, '*');
					}
					else
					{
						newPropIds.setLength(maxStrLen);
						newPropIds.setCharAt(maxStrLen - 1, '*');
					}
					break; // no more room for additional chars
				}
			}
			else
			{
				// property name is longer than maxStrLen; show as much as possible
				newPropIds.append(navNodeName);

				if (newPropIds.substring(maxStrLen - 2, maxStrLen).startsWith("\\"))
				{
					newPropIds.setLength(maxStrLen - 1);
					newPropIds.setCharAt(maxStrLen - 2, '*');
				}
				else
				{
					newPropIds.setLength(maxStrLen);
					newPropIds.setCharAt(maxStrLen - 1, '*');
				}
				break;
			}
			// The length is refreshed so the next node is measured against what was actually
			// appended.
			propIdsLen = newPropIds.length();
		}
		propColDT.setData(newPropIds.toString());
		// Selects all rows and then narrows the selection to the target column to highlight where
		// the drop landed.
		table.selectAll();
		table.setColumnSelectionInterval(propColIndex, propColIndex);
		return true;
	}

	/**
	 * escape special characters with back slash
	 */
	private String escapeSpecialChars(String propName)
	{
		return propName.replace("\\", "\\\\").replace(",", "\\,").replace("*", "\\*");
	}

	/**
	 * check prop name is already in comma separated string
	 */
	private boolean hasMatch(String allPropIds, String superset)
	{
		boolean hasPropId = false;
		// Escaped commas are split too, so a token ending in a backslash is joined back with the
		// next one; for example "a\\,b" and "c" give "a\\,b" and "c".
		String[] tokens = allPropIds.split(",");
		String[] tokens2 = new String[tokens.length];
		// split always returns at least one element, so index 0 exists even for an empty string.
		tokens2[0] = tokens[0];
		for (int cnt = 1; cnt < tokens.length; cnt++)
		{
			if (tokens2[cnt - 1].endsWith("\\"))
			{
				// check if its escape character or part of regular prop name
				tokens2[cnt - 1] += "," + tokens[cnt];
				// The absorbed slot is left empty so it cannot match a name by itself.
				tokens2[cnt] = "";
			}
			else
			{
				tokens2[cnt] = tokens[cnt];
			}
		}
		for (String token : tokens2)
		{
			// Tokens are trimmed, so spaces around commas do not prevent a match.
			if (token.trim().equalsIgnoreCase(superset))
			{
				hasPropId = true;
				break;
			}
		}
		return hasPropId;
	}
}
