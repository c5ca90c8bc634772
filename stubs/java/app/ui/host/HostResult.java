// Declared for app.ui.host.ActivityHost, which no job uses.
package app.ui.host;

public class HostResult {
}
