package com.rennovio.lct;

import com.rennovio.graph.dataobject.MarginSpacingExt;

//-----------------------------------------------------------------------
//
//							     File: JCMarginSpacing.java
//
//						  Description: EasyBuilder marginspacing object. 
//								       Inherits class MarginSpacingExt.
//							
//				
//-----------------------------------------------------------------------

public class JCMarginSpacing extends MarginSpacingExt
{
}
