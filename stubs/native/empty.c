/* Stand-in for the libraries that the video SDK loads before its own (gnustl_shared, Qt5Core,
 * Qt5AndroidExtras, Qt5Network): empty, they only have to load. */
