package cz.drabevex.abator.api;

/**
 * Receives the progress of a generation run.
 *
 */
public interface ProgressCallback {
    /**
     * Called when a sub-task of the run starts.
     *
     * @param subTaskName the text of the sub-task
     */
    void startSubTask(String subTaskName);
}
