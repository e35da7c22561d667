package cz.drabevex.abator.api;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cz.drabevex.abator.config.AbatorContext;
import cz.drabevex.abator.internal.util.messages.Messages;

/**
 * Runs the generator from the command line. The one argument is the path of the
 * configuration file.
 *
 */
public class AbatorRunner {

    private AbatorRunner() {
        super();
    }

    /**
     * Generates the files of every context of a configuration file and writes them.
     *
     * @param args the path of the configuration file
     * @throws Exception if the file cannot be read, a database call fails or a file cannot be
     *             written
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println(Messages.getString("Usage.1")); //$NON-NLS-1$
            System.exit(1);
        }

        ProgressCallback callback = subTaskName -> System.out.println(subTaskName);
        List<String> warnings = new ArrayList<>();
        List<GeneratedFile> files = new ArrayList<>();
        for (AbatorContext context : AbatorContext.parseConfiguration(new File(args[0]))) {
            files.addAll(context.generateFiles(callback, warnings));
        }

        for (GeneratedFile gf : files) {
            File directory = new File(gf.getTargetProject(),
                    gf.getTargetPackage().replace('.', File.separatorChar));
            directory.mkdirs();
            File file = new File(directory, gf.getFileName());
            callback.startSubTask(Messages.getString("Progress.15", file.getPath())); //$NON-NLS-1$
            Files.writeString(file.toPath(), gf.getFormattedContent(), StandardCharsets.UTF_8);
        }

        for (String warning : warnings) {
            System.out.println(warning);
        }
        System.out.println(Messages.getString("Progress.16", files.size())); //$NON-NLS-1$
    }
}
