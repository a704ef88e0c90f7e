/*
 * An operation applied to each file a TextTreeFileOperator selects.
 */
package renretra.parser;

import java.io.File;

public interface FileOperator {

	public void apply(File file) throws Exception;

}
