package com.rennovio.framework.ui.component.tree.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * ParentInfo represents the Parent object state in the namespace
 */
public class ParentInfo
{
	private final boolean isParentExtensions; /* Does the parent have an extensions parent */
	private final boolean isParentInternals;  /* Does the parent have an internals parent */
	/**
	 * All three fields are final and primitive, so a ParentInfo is immutable and can be shared
	 * between tree items.
	 */
	private final boolean isParentOthers;     /* Does the parent have a parent node */


	/**
	 * Constructor
	 *
	 * @param isParentExtensions whether parent has an extensions parent
	 * @param isParentInternals whether parent has an internals parent
	 * @param isParentOthers whether parent has a parent node
	 */
	public ParentInfo (final boolean isParentExtensions, final boolean isParentInternals, final boolean isParentOthers)
	{
		this.isParentExtensions = isParentExtensions;
		this.isParentInternals = isParentInternals;
		this.isParentOthers = isParentOthers;
	}

	/**
	 * Get whether the parent has an extensions parent
	 *
	 * @return whether the parent has an extensions parent
	 */
	public boolean isParentExtensions ()
	{
		return this.isParentExtensions;
	}

	/**
	 * Get whether the parent has an internals parent
	 *
	 * @return whether the parent has an internals parent
	 */
	public boolean isParentInternals ()
	{
		return this.isParentInternals;
	}

	/**
	 * Get whether the parent has a parent node
	 *
	 * @return whether the parent has a parent node
	 */
	public boolean isParentOthers ()
	{
		return this.isParentOthers;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode ()
	{
		final int prime = 31;
		int result = 1;
		// The constants 1231 and 1237 match Boolean.hashCode, so each flag changes the hash; all
		// three true gives ((31+1231)*31+1231)*31+1231 = 1252463.
		result = prime * result + (this.isParentExtensions ? 1231 : 1237);
		result = prime * result + (this.isParentInternals ? 1231 : 1237);
		result = prime * result + (this.isParentOthers ? 1231 : 1237);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ParentInfo other = (ParentInfo) obj;
		if (this.isParentExtensions != other.isParentExtensions)
		{
			return false;
		}
		if (this.isParentInternals != other.isParentInternals)
		{
			return false;
		}
		if (this.isParentOthers != other.isParentOthers)
		{
			return false;
		}
		return true;
	}

	/**
	 * Encoder for {@link ParentInfo}
	 *
	 * @see BACnetEncoder
	 */
	public static class Encoder extends BACnetEncoder<ParentInfo>
	{
		public static final Encoder INSTANCE = new Encoder();


		/* (non-Javadoc)
		 * @see com.rennovio.bacnet.BACnetEncoder#decode
		 */
		@Override
		protected ParentInfo decodeInternal(BACnetReader reader) throws BACnetException
		{
			// The three flags are read in the same order encodeInternal writes them: extensions,
			// internals, others. Changing the order on one side only swaps the meaning of the
			// flags without any decoding error.
			boolean isParentExtensions = reader.readBooleanAP();
			boolean isParentInternals = reader.readBooleanAP();
			boolean isParentOthers = reader.readBooleanAP();
			return(new ParentInfo(isParentExtensions, isParentInternals, isParentOthers));
		}

		/* (non-Javadoc)
		 * @see com.rennovio.bacnet.BACnetEncoder#encode
		 */
		@Override
		protected void encodeInternal(ParentInfo obj, BACnetWriter writer)
		{
			// Each flag is written as an application-tagged boolean with no surrounding context
			// tag; TreeItem adds the bracket around the whole group.
			writer.writeBooleanAP(obj.isParentExtensions());
			writer.writeBooleanAP(obj.isParentInternals());
			writer.writeBooleanAP(obj.isParentOthers());
		}
	}

}
