/*
 * Runs shell commands through CommandExecuter and checks the map it returns: output lines, error
 * lines and exit value. Two commands produce more output or more errors than a pipe holds. The
 * 20-second timeout turns a hang on those into a test failure.
 */
package at.torvaria.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class CommandExecuterTest {

	@Test(timeout = 20000)
	public void returnsOutputErrorsAndExitValue() throws Exception {
		// printf expands the escapes into two lines, with no error lines and exit value 0.
		Map<String, Object> ok = CommandExecuter.executeCommand("printf one\\ntwo\\n");
		assertEquals(Arrays.asList("one", "two"), ok.get(CommandExecuter.OUTPUT));
		assertEquals(Collections.emptyList(), ok.get(CommandExecuter.ERRORS));
		assertEquals(0, ok.get(CommandExecuter.EXITVALUE));

		// ls on a missing directory gives one error line, no output and its exit value 2.
		Map<String, Object> failed = CommandExecuter.executeCommand("ls /no/such/dir");
		assertEquals(Collections.emptyList(), failed.get(CommandExecuter.OUTPUT));
		assertEquals(1, ((java.util.List<?>) failed.get(CommandExecuter.ERRORS)).size());
		assertEquals(2, failed.get(CommandExecuter.EXITVALUE));

		// more output and errors than a pipe holds
		assertEquals(100000, ((java.util.List<?>) CommandExecuter.executeCommand("seq 100000").get(CommandExecuter.OUTPUT)).size());
		// Each of the 3000 missing paths produces one error line.
		StringBuilder missing = new StringBuilder("ls");
		for (int i = 0; i < 3000; i++) {
			missing.append(" /no/such/file").append(i);
		}
		assertEquals(3000, ((java.util.List<?>) CommandExecuter.executeCommand(missing.toString()).get(CommandExecuter.ERRORS)).size());
	}
}
