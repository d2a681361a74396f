package com.rennovio.domain.security;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * Static helpers; the class cannot be instantiated.
 */
public class DomainUtil {

	private DomainUtil() {
		// Utility class
	}

	/**
	 * Compares two named entity lists (MetasysGroup, MetasysUser, Role or similarly derived) 
	 * for equality. 2 entity lists are equal if they have same size and the same entity ids
	 * exist in each list.
	 * 
	 * @param list1 First list of entities
	 * @param list2 Second list of entities
	 * @return True if list1 and list2 have same size and share same entity id values
	 * @see MetasysGroup
	 * @see MetasysUser
	 * @see Role
	 * @see MetasysEntity
	 */
	public static boolean entitiesEqual(Collection<MetasysEntity> list1,
			Collection<MetasysEntity> list2) {

		// Collections are equal if both are null or both are of zero size
		if (((list1 == null) && (list2 == null))
				|| ((list1 == null) && (list2.size()==0))
				|| ((list2 == null) && (list1.size()==0))) {
			return true;
		}
		
		// Reached only when at least one list is non-empty, so a null list compared with a
		// non-empty one is unequal.
		if ((list1 == null) || (list2 == null)) {
			return false;
		}

		// Compare list size
		if (list1.size() != list2.size()) {
			return false;
		}
		
		// First put entities in list1 a hashtable, then match entities in list2
		// against the hashtable, return false if no match is found
		Map<String, MetasysEntity> entityHash = DomainUtil.mapEntities(list1);
		
		// Only ids are compared. With duplicate ids, lists of the same size can compare equal
		// while holding different entities.
		for (MetasysEntity entity : list2) {

			// If the entity from list2 can't be found in list1 return false
			if (entityHash.get(entity.getId()) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	static boolean equals(Object o1, Object o2) {

		if (o1 == null) {
			return (o2 == null);
		} else {
			return o1.equals(o2);
		}
	}

	/**
	 * Accepts a list of named entities as argument. Returns a hashtable with
	 * entity id as key. The values in the hashtable are named entities.
	 * 
	 * @param list Collection of named entities
	 */
	static Map<String, MetasysEntity> mapEntities(Collection<MetasysEntity> list) {

		// A Hashtable rejects null keys, so an entity with a null id throws here. For duplicate
		// ids the last one wins.
		Map<String, MetasysEntity> entityHash = new Hashtable<String, MetasysEntity>();

		for (MetasysEntity entity : list) {
			entityHash.put(entity.getId(), entity);
		}

		return entityHash;
	}
}
