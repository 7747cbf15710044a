package teldenex.appstore.wedgit;

/** The controller's play statistics slot; nothing is recorded in it yet. */
class StatsHolder {
}
