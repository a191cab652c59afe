// The project's stand-in for the app's server (stubs/server): friends and profiles.
package backend;

/** Friends and profiles: User/Friend/*, User/Me/getMeVisitor, inviteuploadimg_110, the visits of User/Me/getuserinfo. */
final class FriendApi {

	static void register(Backend b) {
	}
}
