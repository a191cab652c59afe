// The project's stand-in for the app's server (stubs/server): the find hub.
package backend;

/** The find hub: User/Find/foundHer, addLover, selLover, getfindcount, minusfindcount, changefindcount, getmyuser, getmycount, minusmycount, changemycount, openorclosemy, selPhotoes_110, getcover, User/Active/activelist, Index/Near/getindex. */
final class FindApi {

	static void register(Backend b) {
	}
}
