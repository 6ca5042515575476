package at.torvaria.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class CommandExecuterTest {

	@Test
	public void returnsOutputErrorsAndExitValue() throws Exception {
		Map<String, Object> ok = CommandExecuter.executeCommand("printf one\\ntwo\\n");
		assertEquals(Arrays.asList("one", "two"), ok.get(CommandExecuter.OUTPUT));
		assertEquals(Collections.emptyList(), ok.get(CommandExecuter.ERRORS));
		assertEquals(0, ok.get(CommandExecuter.EXITVALUE));

		Map<String, Object> failed = CommandExecuter.executeCommand("ls /no/such/dir");
		assertEquals(Collections.emptyList(), failed.get(CommandExecuter.OUTPUT));
		assertEquals(1, ((java.util.List<?>) failed.get(CommandExecuter.ERRORS)).size());
		assertEquals(2, failed.get(CommandExecuter.EXITVALUE));
	}
}
