// Stand-in for the OneWay ad SDK, which can't run here: a plain ad that lets the project's code run.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    NO_FILL, SHOW_ERROR
}
