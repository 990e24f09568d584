/*
 * Turns incoming BLE chunks into command packets and sends commands that wait for an
 * acknowledgement, with retries. In raw mode, onDataReceived hands chunks straight to rawSubject;
 * otherwise they go through sendQueue to one worker thread. That thread, in processQueue, feeds
 * PacketCodec and publishes one PacketData per decoded key packet. sendCommand waits for the idle
 * state, switches to sending and blocks on ackCondition until the worker sees a matching reply.
 * The state, ackReceived and the codec are shared by these threads and touched under the fair
 * lock.
 */
package com.garmetor.wristband2.packet;

import com.garmetor.wristband2.core.task.Cancellation;
import com.garmetor.wristband2.core.connection.BaseTransport;
import com.garmetor.wristband2.bean.ConnectionState;
import com.garmetor.wristband2.exceptions.AckException;
import com.garmetor.wristband2.packet.PacketData;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class TransportLayer extends BaseTransport {

    private static final String LOG_TAG = TransportLayer.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Upper bound on sends per command; with ACK_TIMEOUT_MS per attempt, an unanswered command
     * takes roughly 15 seconds before AckException.
     */
    private static final int MAX_RETRIES = 3;
    private static final int ACK_TIMEOUT_MS = 5000;
    /**
     * How long the worker waits for the next chunk while receiving; after that, state goes back to
     * idle and a begin ping is sent.
     */
    private static final int IDLE_TIMEOUT_MS = 10000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_RECEIVING = 1;
    private static final int STATE_SENDING = 2;

    //已经连接的设备地址
    private String connectedAddress;
    //是否收到发送的command的ACK
    private boolean ackReceived = false;
    //用于实现生成原始的Observable, 上层收到的数据作为原始Observable数据推送
    private volatile boolean rawMode = false;
    //线程规划器
    private Scheduler scheduler = Schedulers.newThread();
    //连接状态
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;

    private PublishSubject<PacketData> packetSubject = PublishSubject.create();
    private PublishSubject<byte[]> rawSubject = PublishSubject.create();
    private PublishSubject<BleDisconnectedException> disconnectSubject = PublishSubject.create();

    private final Function<BleDisconnectedException, ObservableSource<?>> disconnectErrorHandler = new Function<BleDisconnectedException, ObservableSource<?>>() {
        @Override
        public ObservableSource<?> apply(BleDisconnectedException throwable) {
            return Observable.error(throwable);
        }
    };

    private PacketCodec packetCodec = new PacketCodec();

    /**
     * Shared by the worker and sendCommand and changed only with lock held; sendCommand may start
     * only from STATE_IDLE.
     */
    private int state = STATE_IDLE;
    /**
     * Fair lock; ackCondition.await in sendCommand releases it, so the worker can parse replies
     * and signal.
     */
    private ReentrantLock lock = new ReentrantLock(true);
    private Condition ackCondition = lock.newCondition();

    /**
     * Number of the command being sent, also carried in pings; it is set to 1 on connect and
     * advanced after each send attempt.
     */
    private AtomicInteger sequenceNumber = new AtomicInteger();
    /**
     * Number of the last incoming packet passed upward, used to drop repeats; it is -1 after
     * connect.
     */
    private AtomicInteger lastSequenceNumber = new AtomicInteger();
    /**
     * Holds at most 100 chunks; when full, onDataReceived blocks its caller.
     */
    private ArrayBlockingQueue<byte[]> sendQueue = new ArrayBlockingQueue<>(100);


    /**
     * Each instance starts its own worker thread, which loops in processQueue.
     */
    protected TransportLayer(){
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
    }

    private int getState(){
        lock.lock();
        try {
            return state;
        } finally {
            lock.unlock();
        }
    }

    private void processQueue(){
        for (;;) {
            byte[] data = null;
            try {
                // The wait is bounded only while receiving, so a stalled incoming packet times
                // out; in the idle or sending state the wait has no limit.
                data = getState() == STATE_RECEIVING ?
                        sendQueue.poll(IDLE_TIMEOUT_MS, TimeUnit.MILLISECONDS) : sendQueue.take();
                if (data == null) {
                    //接收超时, 恢复空闲状态
                    setState(STATE_IDLE);
                    try {
                        sendPing(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            if (data.length == 0){
                continue;
            }

            lock.lock();
            try {
                switch (state){
                    case STATE_IDLE:
                    case STATE_RECEIVING:{
                        //接收和空闲状态下, 作为输入处理
                        handleIncoming(data);
                        break;
                    }
                    // While sending, chunks are checked only as replies to the current command and
                    // are never passed to handleIncoming.
                    case STATE_SENDING:{
                        //发送状态下, 尝试尝试包解析
                        int result = packetCodec.parseStart(data);
                        //判断是否收到ack, 并触发ack condition
                        if ((result == 1
                                || result == 2)
                                && sequenceNumber.get() == packetCodec.getSequenceNumber()){
                            // Result 1 also wakes the sender but leaves ackReceived false, so
                            // sendCommand resends at once if attempts remain.
                            ackReceived = result == 2;
                            ackCondition.signalAll();
                        }
                        break;
                    }
                }
            } catch (Throwable e){
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Received packets, plus an error that ends the stream on disconnect; observeOn moves delivery
     * off the worker while it holds the lock.
     */
    public Observable<PacketData> observePackets(){
        return Observable.merge(disconnectSubject.flatMap(disconnectErrorHandler).cast(PacketData.class), packetSubject)
                .observeOn(scheduler);
    }

    /**
     * The same packets without disconnect errors, so this stream does not end on disconnect.
     */
    public Observable<PacketData> observeReceivedPackets(){
        return packetSubject.observeOn(scheduler);
    }

    public Observable<byte[]> observeRawData(){
        return Observable.merge(disconnectSubject.flatMap(disconnectErrorHandler).cast(byte[].class), rawSubject)
                .observeOn(scheduler);
    }

    public Scheduler getScheduler(){
        return scheduler;
    }

    /**
     * Send failures are only printed, so a lost ping never stops the worker.
     */
    private void sendPing(boolean begin){
        byte[] ping = PacketCodec.buildPing(begin, sequenceNumber.get());
        if (ping != null && ping.length > 0){
            try {
                sendRaw(ping);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from processQueue with lock held. The first chunk after idle starts a new parse and
     * later chunks continue it; unlisted results keep the receiving state.
     */
    private void handleIncoming(byte[] data){
        int result;
        if (state == STATE_IDLE) {
            state = STATE_RECEIVING;
            result = packetCodec.parseStart(data);
        } else {
            result = packetCodec.parseNext(data);
        }

        switch (result){
            default:
                break;
            // With a number that is not a repeat, result 0 leaves the state as receiving.
            case 0: {
                //Same sequence number as the last delivered packet: reply again
                if (packetCodec.getSequenceNumber() == lastSequenceNumber.get()) {
                    state = STATE_IDLE;
                    sendPing(false);
                }
                break;
            }
            case 1:
            case 2: {
                state = STATE_IDLE;
                break;
            }
            // These results end the parse and reply with a begin ping; 257 ends it without a
            // reply.
            case 256:
            case 258: {
                state = STATE_IDLE;
                sendPing(true);
                break;
            }
            case 257: {
                state = STATE_IDLE;
                break;
            }
            case 3: {
                //A complete packet has been received
                if (packetCodec.getSequenceNumber() != lastSequenceNumber.get()) {
                    //Update last sequence number
                    lastSequenceNumber.set(packetCodec.getSequenceNumber());
                    // The reply goes out before decoding, so an undecodable body is still
                    // answered; each key packet becomes one PacketData with the shared command id.
                    int payloadLength = packetCodec.getLength();
                    byte[] packetData = new byte[payloadLength];
                    System.arraycopy(packetCodec.getData(), 0, packetData, 0, payloadLength);
                    state = STATE_IDLE;
                    sendPing(false);
                    CmdPacket cmdPacket = CmdPacket.decode(packetData);
                    if (cmdPacket != null) {
                        for (KeyPacket keyPacket : cmdPacket.getKeyPackets()) {
                            PacketData packet = new PacketData();
                            packet.setCmdId(cmdPacket.getCmdId());
                            packet.setKeyId(keyPacket.getKeyId());
                            packet.setKeyData(keyPacket.getPayload());
                            packetSubject.onNext(packet);
                        }
                    }
                } else {
                    //Already delivered, only reply
                    state = STATE_IDLE;
                    sendPing(false);
                }
                break;
            }
        }
    }

    /**
     * Emits on a new thread after the delay; an interrupted sleep still emits, only earlier.
     */
    public void emitDelayed(final PacketData packet, final long ms){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                packetSubject.onNext(packet);
            }
        }).start();
    }

    /**
     * Blocks the caller until acknowledged; failures surface unchecked. Example: cmdId 0x10 and
     * keyId 0x01 with two data bytes encode as 10 00 01 00 02 d0 d1 before buildCommand.
     */
    public void sendCommand(PacketData packet, Cancellation cancellation) {
        byte[] cmdPacket, keyPacket;

        keyPacket = KeyPacket.encode(packet.getKeyId(), packet.getKeyData());

        cmdPacket = CmdPacket.encode(packet.getCmdId(), keyPacket);

        lock.lock();
        try {
            //Try to wait until state be idle
            while (state != STATE_IDLE && !cancellation.isCancelled()){
                // Going idle never signals ackCondition, so the 500 ms timeout is what makes this
                // loop check state again.
                ackCondition.await(500, TimeUnit.MILLISECONDS);
            }
            // Cancellation before sending returns quietly and leaves sequenceNumber unchanged.
            if (cancellation.isCancelled()) {
                return;
            }

            //Set state to sending
            int ackSeqNumber = sequenceNumber.get();
            state = STATE_SENDING;
            byte[] sendPacket = PacketCodec.buildCommand(cmdPacket, ackSeqNumber);

            Exception sendFailException = null;
            ackReceived = false;

            int retries = 0;
            do {
                try {
                    sendRaw(sendPacket);
                    // A wake from result 1 or from the disconnect signal leaves ackReceived false,
                    // so the loop sends again.
                    ackCondition.await(ACK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    sendFailException = e;
                    // Any send or wait error ends the loop, because retries becomes MAX_RETRIES +
                    // 1 after the increment.
                    retries = MAX_RETRIES;
                }
                retries++;
            } while (!ackReceived && retries < MAX_RETRIES && !cancellation.isCancelled());

            // Every path from here goes idle and advances the number, even on failure; a
            // cancellation during retries without an ack also throws AckException.
            state = STATE_IDLE;
            sequenceNumber.incrementAndGet();
            if (sendFailException != null) {
                throw sendFailException;
            } else if (!ackReceived) {
                throw new AckException(sendPacket);
            }
        } catch (Exception e) {
            throw rethrow(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Raw mode bypasses the queue and codec and feeds observeRawData; connecting turns it off
     * again.
     */
    public void setRawMode(boolean isRaw) {
        this.rawMode = isRaw;
    }

    @Override
    protected void onConnectionStateChanged(ConnectionState bleStatus) {
        // A new link restarts outgoing numbering at 1 and resets repeat detection.
        if (bleStatus == ConnectionState.CONNECTED){
            sequenceNumber.set(1);
            lastSequenceNumber.set(-1);
            rawMode = false;
            connectedAddress = getConnectedAddress();
        } else if (bleStatus == ConnectionState.DISCONNECTED){
            // Only a change from connected wakes waiting senders; the signal runs on its own
            // thread so this callback does not wait for the lock.
            if (connectionState == ConnectionState.CONNECTED) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        lock.lock();
                        try {
                            ackCondition.signalAll();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            lock.unlock();
                        }
                    }
                }).start();
            }
            // Ends the observePackets and observeRawData streams with an error holding the last
            // connected address, on every disconnected notification.
            disconnectSubject.onNext(new BleDisconnectedException(connectedAddress));
        }
        connectionState = bleStatus;
    }

    @Override
    protected final void onDataReceived(byte[] data) {
        if (rawMode){
            rawSubject.onNext(data);
        } else {
            try {
                sendQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void setState(int state) {
        lock.lock();
        try {
            this.state = state;
        } finally {
            lock.unlock();
        }
    }

    //Rethrows the exception as it is, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
