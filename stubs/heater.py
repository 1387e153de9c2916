#!/usr/bin/env python3
"""Stand-in for the water heater's Wi-Fi module and for the cloud server (NOT the real thing).

A plain test double for running the app under Robolectric on one Linux machine. It keeps real
state for one or more heaters and answers the app from that state, speaking the protocol as the
app's code speaks it. Python 3 standard library only.

  python3 stubs/heater.py --heater ID:KEY:TYPE:VERSION:MCUVERSION[:FLAG,FLAG...] [--heater ...]
          [--newest VER] [--probe-to 127.0.0.1:15010] [--keep]

Heater n (0-based) lives on 127.0.0.(2+n). FLAGs (values are %-decoded, so %2C is a comma):
  off               starts switched off              fault=XX   starts with fault code XX (01 03 06 07)
  cloud             off the LAN: cloud only          nocloud    LAN only: the cloud doesn't know it
  offline           answers nowhere (no LAN, cloud answers suc 01)
  smart=SSID/PASS   unpaired, smart-config for that network (split at the first '/')
  ap | ap=SSID/PASS unpaired, AP-config (any network, or only that one)
  newest=VER        newest firmware for app_cmd 10/24 (default --newest, else its own version)
Prints "ready" on stdout once every socket is bound; logs requests and answers to stderr; ends on
stdin EOF (unless --keep) or SIGTERM. Control lines on stdin, applied to the state:
  set ID byte N HH    status byte N (0..34) to hex HH     set ID error|mode HH   byte 32 / 3 (hex)
  set ID water|left D byte 31 / 33 (decimal)              set ID power|heating|thaw on|off
  set ID key|version|newest TEXT                          offline ID / online ID (LAN and cloud)
  lan ID on|off / cloud ID on|off (one side only)         dump (state as one JSON line on stdout)
"""
import argparse, datetime, json, signal, socket, subprocess, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from socketserver import TCPServer
from urllib.parse import unquote

GROUP, CFG_PORT, TCP_PORT, HTTP_PORT, STEP = '239.20.255.250', 15009, 6010, 6001, 0x251
ACK = b'RMTSMARTCONFIGACK'
TASK_TIMES = [(4, 0), (7, 0), (12, 0), (18, 0), (22, 0)]   # each inside its task's range
LOCK, LOG_LOCK = threading.RLock(), threading.Lock()
HEATERS = {}          # id -> Heater
PROBE_TO = ('127.0.0.1', 15010)

def log(text):
    with LOG_LOCK:
        sys.stderr.write('%s %s\n' % (time.strftime('%H:%M:%S'), text))
        sys.stderr.flush()

def frame(text):
    b = text.encode('utf-8')
    return b'##%04x' % len(b) + b + b'&&'

def jdump(o): return json.dumps(o, separators=(',', ':'))

def close_sock(s):
    for f in (lambda: s.shutdown(socket.SHUT_RDWR), s.close):
        try:
            f()
        except OSError:
            pass

def network(val):
    ssid, _, pw = val.partition('/')
    return unquote(ssid).encode('utf-8'), unquote(pw).encode('utf-8')

class Heater:
    def __init__(self, n, spec, newest):
        f = spec.split(':', 5)
        if len(f) < 5 or not all(f[:5]) or any('#' in x for x in f[:5]):
            sys.exit('bad --heater %r: want ID:KEY:TYPE:VERSION:MCUVERSION[:FLAGS], no "#"' % spec)
        self.id, self.key, self.type, self.version, self.mcu = f[:5]
        self.ip, self.newest = '127.0.0.%d' % (2 + n), newest
        self.lan = self.cloud = True
        self.offline, self.smart, self.ap, on, fault = False, None, None, True, 0
        for fl in (f[5].split(',') if len(f) > 5 and f[5] else []):
            name, _, val = fl.partition('=')
            if name == 'off': on = False
            elif name == 'fault': fault = int(val, 16)
            elif name == 'cloud': self.lan = False
            elif name == 'nocloud': self.cloud = False
            elif name == 'offline': self.offline = True
            elif name == 'smart' and val: self.smart = network(val)
            elif name == 'ap': self.ap = network(val) if val else True
            elif name == 'newest' and val: self.newest = unquote(val)
            else: sys.exit('bad flag %r in --heater %r' % (fl, spec))
        if (self.smart or self.ap) and not self.id.startswith('GM'):
            log('warning: %s does not start with GM; the app drops its pairing answer' % self.id)
        self.paired = not (self.smart or self.ap)
        self.answer_to = self.heard = None   # pairing: the app's IP once it answers; last heard
        self.clock_offset = 0.0        # seconds between the heater's clock and the machine's
        self.srv, self.conns, self.last_line = None, set(), None
        now = datetime.datetime.now()
        s = bytearray(35)
        s[0] = 1 if on else 0
        s[3:8] = bytes([0x01, 50, 45, 40, 70])        # standard mode; standard/economy/night/hot temp
        s[8:13] = bytes([50] * 5)                     # task temps
        for i, (hh, mi) in enumerate(TASK_TIMES):
            s[13 + 2 * i], s[14 + 2 * i] = hh, mi
        s[23] = 1 if now.month in (12, 1, 2) else 2 if now.month in (6, 7, 8) else 3
        s[27] = s[29] = 1                             # add- and hot-mode people
        s[31], s[32], s[33], s[34] = 45, fault, 60, 50  # water temp, error, hot water left, setting
        self.initial, self.st = bytes(s), s

    def lan_up(self): return self.paired and self.lan and not self.offline
    def in_cloud(self): return self.paired and self.cloud and not self.offline

    def status(self):
        t = datetime.datetime.now() + datetime.timedelta(seconds=self.clock_offset)
        s = self.st
        s[1], s[2], s[24], s[25], s[26] = t.hour, t.minute, t.year % 100, t.month, t.day
        s[28] = (t.weekday() + 1) % 7                 # Sunday 0, as the app's Calendar - 1
        return s.hex()

    def announce(self): return '#'.join([self.id, self.key, self.type, self.version, self.mcu, self.status()])

    def apply60(self, d):
        """Apply one data0 command to the state; False when it is not understood."""
        try:
            b = bytes.fromhex(d)
        except (ValueError, TypeError):
            return False
        s = self.st
        if len(b) == 2 and b[0] == 1:
            a = b[1]
            if a == 1: s[0] |= 1
            elif a == 2: s[0] &= 0xfe
            elif a == 3: s[3] = 0                     # wait mode
            elif a == 4:                              # factory settings: keep power, sensors, clock
                n = bytearray(self.initial)
                n[0] = (n[0] & 0xfe) | (s[0] & 1)
                n[30:34] = s[30:34]
                self.st = n
            elif a == 5: self.key = '123456'
            else: return False
        elif len(b) >= 7 and b[0] == 2:
            yy, mm, dd, _ww, hh, mi = b[1:7]
            try:
                t = datetime.datetime(2000 + yy, mm, dd, hh, mi)
            except ValueError:
                return False
            self.clock_offset = (t - datetime.datetime.now()).total_seconds()
        elif len(b) == 2 and b[0] == 3:
            s[3] = b[1]
        elif len(b) >= 3 and b[0] == 4:
            m, temp = b[1], b[2]
            pos = {1: 4, 2: 5, 5: 5, 3: 6, 7: 7}.get(m)
            if pos: s[pos] = temp
            if m in (5, 7) and len(b) >= 4: s[27 if m == 5 else 29] = b[3]
            s[3] = m
        elif len(b) >= 6 and b[0] == 5 and 1 <= b[2] <= 5:
            on, n, hh, mi, temp = b[1:6]
            s[0] = s[0] | (1 << n) if on else s[0] & ~(1 << n) & 0xff
            s[11 + 2 * n], s[12 + 2 * n], s[7 + n] = hh, mi, temp
        else:
            return False
        return True

    def upgrade(self):
        with LOCK:
            old, self.version = self.version, self.newest or self.version
        log('%s firmware %s -> %s' % (self.id, old, self.version))

def answer(h, req, cloud):
    """One answer for one request, from and to heater h's state (h None: unknown to whoever asks)."""
    try:
        cmd = int(str(req.get('app_cmd')))
    except ValueError:
        return {'error': 'no app_cmd'}
    with LOCK:
        gone = h is None or not (h.in_cloud() if cloud else h.lan_up())
        if cmd == 61:
            if gone: return {'wifi_cmd': 61, 'suc': '01'}
            if str(req.get('DevKey')) != h.key: return {'wifi_cmd': 61, 'suc': '02'}
            return {'wifi_cmd': 61, 'suc': '00', 'data1': h.status()}
        if cmd == 60:
            if gone: return {'wifi_cmd': 60, 'suc': '01'}
            if not h.apply60(str(req.get('data0', '')).strip().lower()):
                log('%s IGNORED data0 %r (not understood)' % (h.id, req.get('data0')))
                return {'wifi_cmd': 60, 'suc': 'ff'}
            return {'wifi_cmd': 60, 'suc': 'e%x' % h.st[32] if h.st[32] else 'e0'}
        if cmd == 19:
            if gone or str(req.get('first_passwd')) != h.key or not req.get('passwd'):
                return {'wifi_cmd': 19, 'result': 1}
            h.key = str(req['passwd'])
            return {'wifi_cmd': 19, 'result': 0}
        if cmd == 10:
            if gone: return {'suc': 1, 'ver': '', 'hw': ''}
            return {'suc': 0, 'ver': h.version, 'hw': h.newest or h.version}
        if cmd == 24:
            if gone: return {'wifi_cmd': 1, 'suc': 1}
            t = threading.Timer(3.0, h.upgrade)
            t.daemon = True
            t.start()
            return {'wifi_cmd': 1, 'suc': 0}
    return {'wifi_cmd': cmd, 'error': 'unknown app_cmd'}

# ---------------------------------------------------------------- LAN: TCP 6010 and UDP announce
def json_end(buf):
    depth, instr, esc = 0, False, False
    for i, c in enumerate(buf):
        if instr:
            if esc: esc = False
            elif c == 0x5c: esc = True
            elif c == 0x22: instr = False
        elif c == 0x22: instr = True
        elif c == 0x7b: depth += 1
        elif c == 0x7d:
            depth -= 1
            if depth == 0: return i + 1
    return None

def split_stream(buf):
    """Whole messages at the front of buf: framed ##xxxx...&& ones and bare {...} objects."""
    out = []
    while True:
        buf = buf.lstrip()
        if buf.startswith(b'##'):
            if len(buf) < 6: break
            try:
                n = int(buf[2:6], 16)
            except ValueError:
                buf = buf[2:]
                continue
            if len(buf) < n + 8: break
            out.append(buf[6:6 + n].decode('utf-8', 'replace'))
            buf = buf[n + 8:] if buf[6 + n:8 + n] == b'&&' else buf[6 + n:]
        elif buf.startswith(b'{'):
            end = json_end(buf)
            if end is None: break
            out.append(buf[:end].decode('utf-8', 'replace'))
            buf = buf[end:]
        elif not buf or buf == b'#':
            break
        else:
            cut = [k for k in (buf.find(b'{'), buf.find(b'##')) if k > 0]
            log('skipped junk %r' % buf[:min(cut or [len(buf)])])
            buf = buf[min(cut or [len(buf)]):]
    return out, buf

def serve_conn(h, c, peer):
    buf = b''
    while True:
        try:
            data = c.recv(4096)
        except OSError:
            break
        if not data: break
        msgs, buf = split_stream(buf + data)
        for i, m in enumerate(msgs):
            if 'KeepConnect' in m:
                out = m
            else:
                try:
                    req = json.loads(m)
                except ValueError:
                    log('%s tcp %s: not JSON %r' % (h.id, peer, m))
                    continue
                if req.get('imei') not in (None, h.id):   # a heater only answers for itself
                    log('%s tcp: request names %s' % (h.id, req.get('imei')))
                    ans = answer(None, req, False)
                else:
                    ans = answer(h, req, False)
                out = jdump(ans)
            if i: time.sleep(0.05)        # the app's decoder merges frames that arrive together
            log('%s tcp <- %s' % (h.id, m))
            log('%s tcp -> %s' % (h.id, out))
            try:
                c.sendall(frame(out))
            except OSError:
                break
    close_sock(c)
    with LOCK:
        h.conns.discard(c)
    log('%s tcp %s closed' % (h.id, peer))

def accept_loop(h, s):
    while True:
        try:
            c, peer = s.accept()
        except OSError:
            return
        with LOCK:
            if h.srv is not s:
                close_sock(c)
                return
            h.conns.add(c)
        log('%s tcp %s:%d connected' % (h.id, peer[0], peer[1]))
        threading.Thread(target=serve_conn, args=(h, c, '%s:%d' % peer), daemon=True).start()

def sync_lan(h):
    """Open or close heater h's TCP server to match its state."""
    with LOCK:
        if h.lan_up() and h.srv is None:
            s = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
            s.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
            s.bind((h.ip, TCP_PORT))
            s.listen(8)
            h.srv = s
            threading.Thread(target=accept_loop, args=(h, s), daemon=True).start()
            log('%s on the LAN at %s (tcp %d)' % (h.id, h.ip, TCP_PORT))
        elif not h.lan_up() and h.srv is not None:
            close_sock(h.srv)
            h.srv = None
            for c in list(h.conns):
                close_sock(c)
            h.conns.clear()
            h.last_line = None
            log('%s off the LAN' % h.id)

def announcer():
    while True:
        for h in list(HEATERS.values()):
            with LOCK:
                line = h.announce() if h.lan_up() else None
            if not line: continue
            try:
                h.usock.sendto(line.encode('utf-8'), PROBE_TO)
            except OSError as e:
                log('%s udp announce failed: %s' % (h.id, e))
            if line != h.last_line:
                log('%s udp -> %s:%d %s' % (h.id, PROBE_TO[0], PROBE_TO[1], line))
            h.last_line = line
        time.sleep(2)

# ---------------------------------------------------------------- pairing: UDP 15009
def unpack(vals):
    """SSID or password bytes from PackageDataHelper's length pairs; None if they don't fit."""
    out, prev = bytearray(), 0
    for i in range(0, len(vals), 2):
        a, b = vals[i] - STEP, vals[i + 1] - STEP
        if not (0 <= a < 256 and 0 <= b < 256): return None
        byte = (a & 0x0f) << 4 | (b & 0x0f)
        if a >> 4 != (i % 16) ^ (prev & 0x0f) or b >> 4 != ((i + 1) % 16) ^ (byte >> 4):
            return None
        out.append(byte)
        prev = byte
    return bytes(out)

def decode(lens):
    """lens: lengths after a 1199. (ssid, password), None (need more) or 'bad'."""
    sl = lens[0] - STEP
    if not 0 <= sl < 256: return 'bad'
    if len(lens) < 2 + 2 * sl: return None
    if lens[1 + 2 * sl] != 1259: return 'bad'
    if len(lens) < 3 + 2 * sl: return None
    pl = lens[2 + 2 * sl] - STEP
    if not 0 <= pl < 256: return 'bad'
    if len(lens) < 3 + 2 * sl + 2 * pl: return None
    ssid, pw = unpack(lens[1:1 + 2 * sl]), unpack(lens[3 + 2 * sl:3 + 2 * sl + 2 * pl])
    return 'bad' if ssid is None or pw is None else (ssid, pw)

def start_answering(h, ip, ssid, pw, prefix):
    if not ip.startswith('127.'):     # only ever send to 127.x; the app's socket is 0.0.0.0:15009
        log('%s: sender %s is not 127.x (route the group with src 127.0.0.1); answers 127.0.0.1'
            % (h.id, ip))
        ip = '127.0.0.1'
    h.answer_to = ip
    log('%s heard its network %r, answers %s:%d' % (h.id, ssid.decode('utf-8', 'replace'), ip, CFG_PORT))
    threading.Thread(target=reply_loop, args=(h, prefix), daemon=True).start()

def group_loop(gs):
    streams, last = {}, {}
    while True:
        data, src = gs.recvfrom(4096)
        n = len(data)
        if n == 1199:
            streams[src] = []
            continue
        if streams.get(src) is None: continue
        streams[src].append(n)
        got = decode(streams[src])
        if got is None: continue
        streams[src] = None
        if got == 'bad': continue
        if last.get(src) != got:
            last[src] = got
            log('smart-config from %s:%d: ssid=%r password=%r' % (src[0], src[1], got[0], got[1]))
        with LOCK:
            for h in HEATERS.values():
                if h.smart and not h.paired and not h.offline and h.answer_to is None:
                    if got == h.smart:
                        start_answering(h, src[0], got[0], got[1], 'RMTConfigSuccess#')
                    elif last.get((h.id, src)) != got:
                        last[(h.id, src)] = got
                        log('%s: not its network/password, no answer' % h.id)

def config_loop(h):
    while True:
        try:
            data, src = h.csock.recvfrom(4096)
        except OSError:
            return
        with LOCK:
            if h.paired or h.offline: continue
            if data.startswith(ACK):
                if h.answer_to:
                    h.paired = True
                    log('%s got %s from %s: paired, joins the LAN and cloud' % (h.id, ACK.decode(), src[0]))
                    sync_lan(h)
            elif h.ap and h.answer_to is None and data.startswith(b'RMT'):
                try:
                    sl = int(data[3:5]); ssid = data[5:5 + sl]
                    kl = int(data[5 + sl:7 + sl]); pw = data[7 + sl:7 + sl + kl]
                except ValueError:
                    log('%s: bad AP-config datagram %r' % (h.id, data))
                    continue
                if h.ap is True or h.ap == (ssid, pw):
                    start_answering(h, src[0], ssid, pw, 'RMT#')
                elif h.heard != (ssid, pw):
                    h.heard = (ssid, pw)
                    log('%s: AP-config for %r/%r, not its network, no answer' % (h.id, ssid, pw))

def reply_loop(h, prefix):
    while True:
        with LOCK:
            if h.paired or h.offline: return
            msg = prefix + '#'.join([h.id, h.key, h.type, h.version, h.mcu])
            dest = (h.answer_to, CFG_PORT)
        try:
            h.csock.sendto(msg.encode('utf-8'), dest)
        except OSError as e:
            log('%s pairing answer failed: %s' % (h.id, e))
        time.sleep(0.3)

def multicast_socket():
    try:
        flags = int(open('/sys/class/net/lo/flags').read(), 16)
        route = subprocess.run(['ip', 'route', 'get', GROUP], capture_output=True, text=True).stdout
        if not flags & 0x1000 or ' dev lo' not in route:
            log('warning: multicast is not on lo; as root: ip link set lo multicast on; '
                'ip route replace %s/32 dev lo src 127.0.0.1' % GROUP)
    except (OSError, ValueError):
        pass
    gs = socket.socket(socket.AF_INET, socket.SOCK_DGRAM, socket.IPPROTO_UDP)
    gs.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    gs.bind((GROUP, CFG_PORT))
    lo = socket.inet_aton('127.0.0.1')
    gs.setsockopt(socket.IPPROTO_IP, socket.IP_ADD_MEMBERSHIP, socket.inet_aton(GROUP) + lo)
    gs.setsockopt(socket.IPPROTO_IP, socket.IP_MULTICAST_IF, lo)
    gs.setsockopt(socket.IPPROTO_IP, socket.IP_MULTICAST_TTL, 0)
    return gs

# ---------------------------------------------------------------- cloud: HTTP 6001
class Cloud(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        try:
            req = json.JSONDecoder().raw_decode(body[body.index('{'):])[0]
        except ValueError:
            log('cloud <- not JSON: %r' % body)
            return self.send(400, {'error': 'body is not a JSON object'})
        if str(req.get('app_cmd')) == '101':
            ids = req.get('list') or []
            if isinstance(ids, str): ids = json.loads(ids)
            with LOCK:
                known = [i for i in ids if i in HEATERS and HEATERS[i].in_cloud()]
            ans = {'serverip': ['127.0.0.1'] * len(known), 'list': known}
        else:
            ans = answer(HEATERS.get(req.get('imei')), req, True)
        log('cloud <- %s' % body)
        log('cloud -> %s' % jdump(ans))
        self.send(200, ans)

    def send(self, code, obj):
        b = jdump(obj).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(b)))
        self.end_headers()
        self.wfile.write(b)

    def log_message(self, *a):
        pass

class CloudServer(ThreadingHTTPServer):
    daemon_threads = True

    def server_bind(self):            # as HTTPServer's, without its reverse look-up of the address
        TCPServer.server_bind(self)
        self.server_name, self.server_port = self.server_address[:2]

# ---------------------------------------------------------------- control on stdin
def dump():
    out = {}
    with LOCK:
        for h in HEATERS.values():
            s = h.status()
            out[h.id] = {'ip': h.ip, 'key': h.key, 'type': h.type, 'version': h.version,
                         'mcuVersion': h.mcu, 'newest': h.newest or h.version, 'paired': h.paired,
                         'lan': h.lan, 'cloud': h.cloud, 'offline': h.offline, 'status': s,
                         'power': h.st[0] & 1, 'tasks': h.st[0] >> 1 & 0x1f, 'mode': '%02x' % h.st[3],
                         'water': h.st[31], 'error': '%02x' % h.st[32], 'left': h.st[33],
                         'clock': '%02d:%02d' % (h.st[1], h.st[2])}
    return out

def control(line):
    w = line.split()
    if not w: return
    log('control: %s' % line.strip())
    if w == ['dump']:
        print(jdump(dump()), flush=True)
        return
    h = HEATERS.get(w[1]) if len(w) > 1 else None
    if h is None:
        return log('control: unknown heater or command: %s' % line.strip())
    with LOCK:
        if w[0] in ('offline', 'online') and len(w) == 2:
            h.offline = w[0] == 'offline'
        elif w[0] in ('lan', 'cloud') and len(w) == 3 and w[2] in ('on', 'off'):
            setattr(h, w[0], w[2] == 'on')
        elif w[0] == 'set' and len(w) == 5 and w[2] == 'byte' and 0 <= int(w[3]) < 35:
            h.st[int(w[3])] = int(w[4], 16)
        elif w[0] == 'set' and len(w) == 4:
            f, v = w[2], w[3]
            if f in ('error', 'mode'): h.st[32 if f == 'error' else 3] = int(v, 16)
            elif f in ('water', 'left'): h.st[31 if f == 'water' else 33] = int(v)
            elif f in ('power', 'heating', 'thaw') and v in ('on', 'off'):
                i, bit = (0, 1) if f == 'power' else (30, 1 if f == 'heating' else 2)
                h.st[i] = h.st[i] | bit if v == 'on' else h.st[i] & ~bit & 0xff
            elif f in ('key', 'version', 'newest'): setattr(h, f, v)
            else: return log('control: unknown: %s' % line.strip())
        else:
            return log('control: unknown: %s' % line.strip())
        sync_lan(h)

def main():
    global PROBE_TO
    p = argparse.ArgumentParser(description='Stand-in heaters and cloud (not the real thing).')
    p.add_argument('--heater', action='append', required=True,
                   help='ID:KEY:TYPE:VERSION:MCUVERSION[:FLAG,...] (one per heater)')
    p.add_argument('--newest', help='newest firmware version for every heater without newest=')
    p.add_argument('--probe-to', default='127.0.0.1:15010', help='where announces go (127.x only)')
    p.add_argument('--keep', action='store_true', help='keep running after stdin EOF (until SIGTERM)')
    a = p.parse_args()
    host, _, port = a.probe_to.rpartition(':')
    if not host.startswith('127.'): sys.exit('--probe-to must be a 127.x address')
    PROBE_TO = (host, int(port))
    for n, spec in enumerate(a.heater):
        try:
            h = Heater(n, spec, a.newest)
        except ValueError as e:
            sys.exit('bad --heater %r: %s' % (spec, e))
        if h.id in HEATERS: sys.exit('duplicate heater id %s' % h.id)
        HEATERS[h.id] = h
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        for h in HEATERS.values():
            h.usock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
            h.usock.bind((h.ip, 0))
            if not h.paired:
                h.csock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
                h.csock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
                h.csock.bind((h.ip, CFG_PORT))
                threading.Thread(target=config_loop, args=(h,), daemon=True).start()
            sync_lan(h)
        if any(h.smart for h in HEATERS.values()):
            threading.Thread(target=group_loop, args=(multicast_socket(),), daemon=True).start()
        httpd = CloudServer(('127.0.0.1', HTTP_PORT), Cloud)
    except OSError as e:
        sys.exit('cannot bind: %s' % e)
    threading.Thread(target=httpd.serve_forever, daemon=True).start()
    threading.Thread(target=announcer, daemon=True).start()
    for h in HEATERS.values():
        log('%s at %s key=%s %s %s/%s newest=%s%s' % (
            h.id, h.ip, h.key, h.type, h.version, h.mcu, h.newest or h.version,
            ''.join(' ' + k for k in ('offline', 'smart', 'ap') if getattr(h, k))
            + ('' if h.lan else ' cloud-only') + ('' if h.cloud else ' lan-only')))
    print('ready', flush=True)
    while True:
        line = sys.stdin.readline()
        if not line: break
        try:
            control(line)
        except (ValueError, IndexError, OSError) as e:
            log('control: bad line %r: %s' % (line.strip(), e))
    while a.keep:
        signal.pause()
    log('stdin closed, bye')

if __name__ == '__main__':
    main()
