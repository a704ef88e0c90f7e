/*
 * Stand-in for com.db4o.ObjectContainer of the db4o object database (not served by any registry):
 * only the members renretra.corpus.CompactCorpusDataDB4O calls. get is a query by example: a
 * template field left at 0, false or null matches anything.
 */
package com.db4o;

public interface ObjectContainer {

	public ObjectSet get(Object template);

	public void set(Object obj);

	public boolean close();
}
