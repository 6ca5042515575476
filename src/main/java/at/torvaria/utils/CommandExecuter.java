package at.torvaria.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * For the moment only implements a single method to execute a command and returns an object containing the ouput and errors of the process.
 * 
 */
public class CommandExecuter {

	protected static final Log log = LogFactory.getLog(CommandExecuter.class);

	public static final String OUTPUT = "output";
	public static final String ERRORS = "errors";
	public static final String EXITVALUE = "exitvalue";

	/**
	 * The map holds OUTPUT and ERRORS as List<String> and EXITVALUE as Integer. Runtime.exec
	 * splits cmd on whitespace, so quoted arguments are not kept together.
	 */
	public static HashMap<String, Object> executeCommand(String cmd) throws IOException {
		HashMap<String, Object> outputs = new HashMap<String, Object>(3);

		log.debug("Command: " + cmd);
		Process p = Runtime.getRuntime().exec(cmd);

		BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

		BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));

		// read any errors from the attempted command, beside the output so that neither pipe fills up
		List<String> errorLines = new ArrayList<String>();
		// stderr is drained on its own thread while stdout is read here, so a process that fills
		// one pipe cannot block the other.
		Thread errorReader = new Thread(() -> {
			try {
				String errorLine = null;
				while ((errorLine = stdError.readLine()) != null) {
					log.fatal("CMD Err>" + errorLine);
					errorLines.add(errorLine);
				}
			} catch (IOException e) {
				log.error("Error while reading the errors of the command", e);
			}
		});
		errorReader.start();

		// read the output from the command
		String line = null;
		List<String> outputLines = new ArrayList<String>();
		while ((line = stdInput.readLine()) != null) {
			log.debug("CMD Out>" + line);
			outputLines.add(line);
		}
		outputs.put(OUTPUT, outputLines);

		try {
			// Joining before ERRORS is stored means the list is complete and no longer written by
			// the reader thread.
			errorReader.join();
			p.waitFor();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while waiting for the command " + cmd);
		}
		outputs.put(ERRORS, errorLines);

		log.debug("Process exited with status: " + p.exitValue());
		outputs.put(EXITVALUE, p.exitValue());

		stdInput.close();
		stdError.close();

		return outputs;

	}

}
