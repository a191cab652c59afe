// The project's stand-in for the app's server (stubs/server): nearby feed and help posts (issues.
package backend;

/** Nearby feed and help posts (issues: main screen and Nearby tab; help posts): Index/Near/*, Help/Index/*, User/Find/photoZan and cancelZan, User/Me/youyoulist, delhelp, usershare. */
final class PostApi {

	static void register(Backend b) {
	}
}
