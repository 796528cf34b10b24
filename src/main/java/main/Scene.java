package main;

import javax.microedition.lcdui.Graphics;

/**
 * 场景接口：所有子游戏场景的统一规范。
 * - update：每帧调用，返回 0 表示继续本场景；返回 1 表示成功结算退出；返回 -1 表示失败退出。
 * - paint：每帧绘制本场景。
 */
public interface Scene {
    /**
     * 更新场景。
     * @param key 事件码。
     * @param keyStates 按键位。
     * @return 0=继续；1=结算胜利；-1=结算失败。
     */
    int update(int key, int keyStates);

    /**
     * 绘制场景。
     * @param g 图形上下文。
     */
    void paint(Graphics g);
}
