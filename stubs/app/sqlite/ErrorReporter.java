// Stand-in for sqflite's operation result (Flutter plug-in code, not served; the tree names it app.sqlite.ErrorReporter): an error with its details, or a success.
package app.sqlite;

public interface ErrorReporter {
    void error(String message, Object details);

    void success(Object result);
}
