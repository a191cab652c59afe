// The project's stand-in for the app's server (stubs/server): the school square (wswx).
package backend;

/** The school square (WSWX): wswx/wswx/interface/*. */
final class SquareApi {

	static void register(Backend b) {
	}
}
