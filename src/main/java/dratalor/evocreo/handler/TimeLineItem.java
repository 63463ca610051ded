package dratalor.evocreo.handler;

/**
 * One step of a TimeLineHandler. procedure does the step's work; when the work is done the step
 * unpauses (or deletes) its timeline, which runs the next step.
 */
public abstract class TimeLineItem {
    public abstract void procedure();
}
