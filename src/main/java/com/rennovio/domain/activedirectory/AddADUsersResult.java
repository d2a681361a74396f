package com.rennovio.domain.activedirectory;

/**
 * Names the result of an add-Active-Directory-users request for unmarshalling: its mapping reads
 * the reply's Users element (see {@link Users}).
 */
public class AddADUsersResult {
}
