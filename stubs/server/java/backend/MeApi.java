// The project's stand-in for the app's server (stubs/server): my page and settings.
package backend;

/** My page and settings: User/Me/* not owned elsewhere (getuserinfo, getmskimage, updatebackimage, userphotoes, userphoto, addphoto, delpic, addAuthFile, checkUpdate, feedback, accountsafe, pwdisture), User/Find/seePhoto_110, photoComment, addPhotoDis_110, selOnePhoto, User/Index/sendpicnotify. */
final class MeApi {

	static void register(Backend b) {
	}
}
