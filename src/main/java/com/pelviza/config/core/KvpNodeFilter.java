package com.pelviza.config.core;

/**
 * This interface allows a developer to filter the result set from the
 * {@link KvpNode#getChildKvps()} method.
 * 
 * @see KvpNodeAttributeFilter
 * @see KvpNodeAggregateFilter
 */
public interface KvpNodeFilter {

	/**
	 * The implementation of this method should return a boolean to indicate if
	 * this evaluates as to whether the given KvpNode should be filtered by
	 * eliminating it from a result set.
	 * 
	 * @param nodeToEval
	 *            The KvpNode to evaluate, to determine if it should be removed
	 *            from the result set.
	 *            <p>
	 *            <i>Note</i> If the interpretation of this evaluation is the
	 *            equivalent of whether or not to show the object, it is fine to
	 *            return false, if the object is to be included in the result
	 *            set.
	 */
	public boolean evaluate(KvpNode nodeToEval);
}
