/*
 * Builds the component for each cell of the load summary table. In column 0, a lock icon is shown
 * when the user lacks modify permission for the row's load category. Otherwise the component comes
 * from the shared component map for the unwrapped value, with special text for a shed refusal
 * value. After that the tool tip is settled, updateRendererComponent applies border, font and
 * colours, and the enabled state and any authorization error tool tip are set last. The edit,
 * config and label alignment flags are held here and read on every call.
 */
package com.rennovio.metasys.ui.component.dllr.view;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.JCIColors;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This component provides a table renderer allowing to display the correct value for the LoadType column on the DLLR Load Summary Page.
 *
 */
public class LoadTypeRenderer implements TableCellRenderer {
	private static final Logger logger = LogManager.getLogger(LoadTypeRenderer.class);

	/**
	 * When true, label content is pinned to the top of the cell.
	 */
	private boolean alignLabels;

	private final Color ALTER_ROW = UIManager.getColor("JCI.alternativeTableRowBackground");
	/**
	 * Both mode flags default to false. They are set from outside and passed to the component map
	 * and to the editability check.
	 */
	private boolean configMode = false;
	private boolean editMode = false;
	private final Color INVALID = UIManager.getColor("JCI.invalidBackground");
	/**
	 * Icon and tool tip shared by the lock labels made for unauthorized rows.
	 */
	private final Icon lockicon = IconResources.getIcon("common.locked");
	private final Color MODIFIED = UIManager.getColor("JCI.modifiedBackground");
	private final Color SELECTED = UIManager.getColor("JCI.selectionBackground");

	protected DataTypeCellRendererComponentMap dtcrComponentMap = null;

	private final String lockedToolTip = LangStringResources.getString("dllr.loadsummary.loadtype.locked");

	private final String shedMismatch = LangStringResources.getString("dllr.loadsummary.loadtype.shedmismatch");

	public LoadTypeRenderer(final DataTypeCellRendererComponentMap componentMap) {
		this.dtcrComponentMap = componentMap;
	}

	public Object getComponentMap() {
		return dtcrComponentMap;
	}

	/**
	 * Renders the LoadType column with appropriate string or numerical information for the load
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
			final int row, final int column) {

		boolean isStrategyMismatch = false;
		// The value is cast before the wrapper check, so every cell value must be a DataType. A
		// wrapper value is then replaced by the data it wraps.
		DataType dt = (DataType) value;

		if (value instanceof LoadTypeDataWrapper) {
			isStrategyMismatch = ((LoadTypeDataWrapper) value).isStrategyMismatch();
			dt = ((LoadTypeDataWrapper) value).getWrappedDataType();
		}

		JComponent renderableComponent = null;

		// Column 0 casts the value to the wrapper without a check, so values in that column must
		// be LoadTypeDataWrapper instances.
		if (column == 0 && !isAuthorizedtoModify(((LoadTypeDataWrapper) value).getLoadCategory())) {
			// if unauthorized to edit the load then show the lock icon

			renderableComponent = new JLabel(lockicon);
			// A new label is created on every call for an unauthorized row.
			renderableComponent.setToolTipText(lockedToolTip);
		} else {
			// Edit and config modes are passed in so the map can choose the right component for
			// the value.
			renderableComponent = dtcrComponentMap.getCellComponent(dt, isEditMode(), isConfigMode());

			if ((dt != null) && (dt instanceof EnumDataType)) {
				changeTextAndToolTipForSpecialCases(dt, isStrategyMismatch, renderableComponent);
			}
		}

		if (alignLabels) {
			if (renderableComponent instanceof JLabel) {
				((JLabel) renderableComponent).setVerticalAlignment(JLabel.TOP);
			}
		}

		if (renderableComponent instanceof JLabel) {
			((JLabel) renderableComponent).setHorizontalAlignment(JLabel.LEADING);
		}

		// A DefaultDataType uses its own tool tip. Any other label gets its full text as the tool
		// tip only when the text is wider than the column, for example text 140 pixels wide in a
		// 100 pixel column. Other components lose their tool tip when the value is not editable.
		if (dt instanceof DefaultDataType) {
			renderableComponent.setToolTipText(dt.getToolTipText());
		} else if (renderableComponent instanceof JLabel) {
			Font f = null;
			FontMetrics fm = null;
			int fontWidth = -1;
			String labelText = null;

			TableColumn tc = null;
			int columnWidth = -1;

			f = renderableComponent.getFont();
			fm = null;

			if (f != null) {
				fm = renderableComponent.getFontMetrics(f);
			}

			labelText = ((JLabel) renderableComponent).getText();

			fontWidth = -1;
			if ((fm != null) && (labelText != null)) {
				fontWidth = SwingUtilities.computeStringWidth(fm, labelText);
			}

			tc = null;
			if ((table != null) && (table.getColumnModel() != null)) {
				tc = table.getColumnModel().getColumn(column);
			}

			columnWidth = -1;
			if (tc != null) {
				columnWidth = tc.getWidth();
			}

			// Each -1 means the font, text or column could not be measured, and then the tool tip
			// is left as it was.
			if ((columnWidth > -1) && (fontWidth > -1) && (fontWidth > columnWidth)) {
				renderableComponent.setToolTipText(((JLabel) renderableComponent).getText());
			}
		} else if (!DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), (DataType) value)) {
			renderableComponent.setToolTipText(null);
		}

		// Colours and borders are applied after the tool tip, and the enabled state after that, so
		// the error tool tip below can replace an earlier one.
		updateRendererComponent(renderableComponent, table, value, isSelected, hasFocus, row, column);

		if (value instanceof LoadTypeDataWrapper) {
			// Column 0 is always enabled. Other columns follow the wrapper's enabled flag, and a
			// disabled cell with an error code of 0 or more shows that error's name as its tool
			// tip. Values that are not wrappers are always enabled.
			if (column == 0) {
				renderableComponent.setEnabled(true);
			} else {
				renderableComponent.setEnabled(((LoadTypeDataWrapper) value).getEnabled());
				if (!renderableComponent.isEnabled()) {
					int authorizationResultValue = ((LoadTypeDataWrapper) value).getErrorCode();
					if (authorizationResultValue > -1) {
						StringBuffer authResult = new StringBuffer();
						authResult.append(DictionaryUtil.getErrorName(authorizationResultValue));
						renderableComponent.setToolTipText(authResult.toString());
					}
				}
			}
		} else {
			renderableComponent.setEnabled(true);
		}
		return renderableComponent;
	}

	public boolean isConfigMode() {
		return this.configMode;
	}

	public boolean isEditMode() {
		return this.editMode;
	}

	public void setAlignLabels(final boolean aalignLabels) {
		this.alignLabels = aalignLabels;
	}

	public void setConfigMode(final boolean aconfigMode) {
		this.configMode = aconfigMode;
	}

	public void setEditMode(final boolean aEditMode) {
		this.editMode = aEditMode;
	}

	/**
	 * Updates the color of the table cell based on selection and valid/modified state.
	 * Also, sets the border for editable cells.
	 *
	 * @param rendererComponent
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param column
	 */
	public void updateRendererComponent(final JComponent rendererComponent, final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		try {
			DataType dataType = null;
			rendererComponent.setOpaque(true);

			// Editable cells get an etched border, which sets them apart from read-only ones.
			if (table.isCellEditable(row, column)) {
				rendererComponent.setBorder(new EtchedBorder());
			} else {
				rendererComponent.setBorder(null);
			}

			rendererComponent.setFont(table.getFont());

			// Odd rows use the alternate stripe colour.
			if (row % 2 != 0) {
				rendererComponent.setBackground(ALTER_ROW);
			} else {
				rendererComponent.setBackground(table.getBackground());
			}
			dataType = (DataType) value;

			if (value instanceof LoadTypeDataWrapper) {
				// A wrapper value replaces the stripe with the colour for its point status, so
				// wrapper cells never show stripes.
				rendererComponent.setBackground(JCIColors.getBackgroundColorForStatus(((LoadTypeDataWrapper) value).getPointStatus()));
			}

			// The foreground is chosen to contrast with the background picked so far. The invalid
			// and modified colours set below do not recompute it. Selection uses the table's
			// selection foreground instead.
			rendererComponent.setForeground(JCIColors.getForegroundForBackgroundColor(rendererComponent.getBackground()));

			// Precedence is invalid, then modified, then selected, and none of these applies in
			// column 0. For example, an invalid, selected cell in column 2 gets the invalid
			// colour.
			if (!dataType.isValid()) {
				if (column != 0) {
					rendererComponent.setBackground(INVALID);
				}
			} else if (dataType.isModified()) {
				if (column != 0) {
					rendererComponent.setBackground(MODIFIED);
				}
			} else if (isSelected && column != 0) {
				rendererComponent.setBackground(SELECTED);
				rendererComponent.setForeground(table.getSelectionForeground());
			}
		} catch (final RuntimeException e) {
			// Failures are logged, and rendering goes on with whatever styling was already
			// applied.
			logger.error("Error in update renderer component.", e);
		}
	}

	/**
	 * Checks if the user is allowed to modify the row
	 *
	 * @param category
	 * @return
	 */
	private boolean isAuthorizedtoModify(final int category) {

		// 70035 is the action id checked for modifying a load
		return MetasysProperties.userAuthorizationRecord
				.getPermissionForAction(category, 70035);

	}

	/**
	 * For a shed refusal value with content "0", shows the shed mismatch text when the
	 * strategy does not match; otherwise clears the text and shows the enum text as tool tip.
	 *
	 * @param dt
	 * @param strategyMismatch
	 * @param renderableComponent
	 */
	private void changeTextAndToolTipForSpecialCases(final DataType dt, final boolean strategyMismatch, final JComponent renderableComponent) {

		// The caller passes only enum values here. The text changes only for the shed refusal
		// property, only when data and a domain object are present, and only when the enum content
		// is exactly "0". The component is cast to JLabel, so it must be one.
		final EnumDataType enumDataType = (EnumDataType) dt;

		if ((enumDataType.getPropertyId() == DLLRConstants.SHED_REFUSAL_ATTR.intValue())
				&& (enumDataType.getData() != null) && (enumDataType.getDomainObject() != null)) {

			final Data data = (Data) enumDataType.getDomainObject();

			if (data.getEnum() != null) {

				final com.rennovio.domain.core.Enum enumValue = data.getEnum();

				if (("0".compareTo(enumValue.getContent()) == 0)) {

					if (strategyMismatch) {

						((JLabel) renderableComponent).setText(shedMismatch);
						((JLabel) renderableComponent).setToolTipText(shedMismatch);
					} else {

						((JLabel) renderableComponent).setText("");
						((JLabel) renderableComponent).setToolTipText(enumValue.getText());
					}
				}
			}
		}

	}
}
