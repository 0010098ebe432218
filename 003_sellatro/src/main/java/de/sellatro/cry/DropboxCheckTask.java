/*
 * Runs a Dropbox sync off the event thread. The finally block calls finish(true) on the wait
 * dialog whether the sync returns or throws.
 */
package de.sellatro.cry;

class DropboxCheckTask
  implements Runnable
{

  DropboxCheckTask(DropboxTab tab, DropboxSync dropboxsync, WaitDialog waitdialog)
  {
    owner = tab;
    task = dropboxsync;
    progress = waitdialog;
  }

  public void run()
  {
    try {
      task.run();
      return;
    } finally {
    progress.finish(true);
  }
  }

  final DropboxSync task;
  final WaitDialog progress;
  final DropboxTab owner;
}
