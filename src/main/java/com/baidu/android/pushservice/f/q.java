/*
 * Runnable holding a p and a flag: when run, if a check on its a_4 passes it passes the flag to a
 * static p method and sets c_3 false.
 */
package com.baidu.android.pushservice.f;

import com.baidu.android.pushservice.a_2;

class q implements Runnable {

    final p b;
    final boolean a_4;

    q(p sender, boolean flag) {
        this.b = sender;
        this.a_4 = flag;
    }

    @Override
    public void run() {
        if (com.baidu.a.a.c.a.b(this.b.a_4)) {
            p.access$4100(this.b, this.a_4);
            this.b.c_3 = false;
        } else if (a_2.a(this.b.a_4)) {
            com.baidu.a.a.b.a.a.d("Statistics-BaseSender", "Network is not reachable!");
        }
    }
}
