// Stand-in for the launcher's plug-in base class; the launcher that loads plug-ins isn't here.
package mobi.ralvoto.launchercommon.plugin;

public abstract class LauncherPlugin {

    protected abstract void a();
}
