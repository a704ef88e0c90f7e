/*
 * Stand-in for com.db4o.ObjectSet of the db4o object database (not served by any registry): the
 * result of a query, only the members renretra.corpus.CompactCorpusDataDB4O calls.
 */
package com.db4o;

public interface ObjectSet {

	public boolean hasNext();

	public Object next();

	public int size();
}
