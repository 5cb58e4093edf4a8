package sa.galvitor;

/**
 * A job that a ProgressFrame can ask to stop.
 */
public interface Breakable {
}
