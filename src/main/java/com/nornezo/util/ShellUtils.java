package com.nornezo.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs a command in a shell (su when isRoot) and collects its exit code and output.
 */
public class ShellUtils {

    public static class CommandResult {
        /** the exit code, -1 when the shell could not be run */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(command, isRoot, true);
    }

    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        if (command == null) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            String success = null;
            String error = null;
            if (isNeedResultMsg) {
                success = readAll(new BufferedReader(new InputStreamReader(process.getInputStream())));
                error = readAll(new BufferedReader(new InputStreamReader(process.getErrorStream())));
            }
            int result = process.waitFor();
            return new CommandResult(result, success, error);
        } catch (Exception e) {
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String readAll(BufferedReader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}
