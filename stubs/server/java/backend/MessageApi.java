// The project's stand-in for the app's server (stubs/server): messages and chat.
package backend;

/** Messages and chat: User/Message/*, User/Find/getmydata, delmydata, delallmydata, delpush, and the chat relay of the Easemob stand-in. */
final class MessageApi {

	static void register(Backend b) {
	}
}
