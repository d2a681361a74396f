package com.rennovio.domain.getnavview;

/*************************************************************************
 * NAME UserViewData.java
 *
 * DESCRIPTION
 *     This class holds the user view process' response data.
 *
 **************************************************************************/

public class UserViewData extends NavViewData {

}
