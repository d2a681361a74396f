/*
 * A TimeStamp subtype that adds no members of its own.
 */
package com.rennovio.domain.time;

import com.rennovio.domain.sharedrep.TimeStamp;

public class SystemTime extends TimeStamp{}
