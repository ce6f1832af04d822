/*
 * Delayed task posted by the match handler; when run, it finishes that handler's activity and so
 * closes the mate page.
 */
package cn.calrevo.app.function.personal;

class MateFinishTask implements Runnable{
    MateFinishTask(PersonalMateMatchHandler handler) {
        this.handler=handler;
    }

    @Override
    public void run() {
        handler.activity.finish();
    }

    final PersonalMateMatchHandler handler;
}
